/*
 * Empty class in the model package that declares no fields or methods.
 */
package com.prisaren.photoeffect.model;

public class ImageStore {
}
