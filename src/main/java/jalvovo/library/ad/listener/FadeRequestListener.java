/*
 * Glide request listener that fades the given ImageView in from fully transparent to opaque over
 * one second, decelerating, whenever a resource is ready; load failures do nothing. Both callbacks
 * return false, so Glide still sets the resource on the target itself.
 */
package jalvovo.library.ad.listener;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FadeRequestListener implements RequestListener {

    private ImageView imageView;

    public FadeRequestListener(ImageView imageView){
        this.imageView=imageView;
    }
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // isFirstResource is ignored, so every ready callback for this listener restarts the fade
        // on the view captured at construction.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        imageView.startAnimation(fadeIn);
        return false;
    }
}
