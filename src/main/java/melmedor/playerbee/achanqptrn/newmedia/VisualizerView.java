package melmedor.playerbee.achanqptrn.newmedia;

import android.content.Context;
import android.view.View;

/**
 * Only the type of PlayerActivity's visualizer field; nothing creates or shows it yet.
 */
public class VisualizerView extends View {

    public VisualizerView(Context context) {
        super(context);
    }
}
