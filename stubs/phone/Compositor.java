// Stand-in for the phone's compositor: Robolectric's SurfaceView never gets a surface, so this
// calls its holder's surfaceCreated once the view is attached to a window, and, as a phone does
// when its window is hidden and shown again, surfaceDestroyed and surfaceCreated.
package phone;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class Compositor extends ShadowSurfaceView {

    private boolean created;

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        surface(true);
    }

    @Implementation
    protected void onWindowVisibilityChanged(int visibility) {
        surface(visibility == View.VISIBLE);
    }

    private void surface(boolean shown) {
        if (shown == created) {
            return;
        }
        created = shown;
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (shown) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }
}
