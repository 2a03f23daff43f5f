#!/usr/bin/env bash
# The Android steps that Maven has no plugin for, run in generate-sources:
# unpacks the AARs (classes into the build's classes, res/ to aapt), compiles the app's resources with Debian's aapt
# into R classes and the resource APK that Robolectric loads, builds the NativeImageProcessor stand-in with gcc,
# and writes Robolectric's test_config.properties.
# Usage: android.sh <build directory>
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/aar" "$out/generated-sources/r" "$out/native"

res=(-S "$top/src/main/res")
pkgs=(jalvovo.library.ad com.prisaren.libraryvote)
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        classes="$out/classes"
        case "$name" in monitor-*|tracing-*|espresso-*) classes="$out/test-classes" ;; esac
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
        touch "$dir/.unpacked"
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done

aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" "${res[@]}" -A "$top/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

gcc -shared -fPIC -o "$out/native/libNativeImageProcessor.so" "$top/stubs/native/NativeImageProcessor.c"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.prisaren.photoeffect
EOF
