package app.banner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.widget.ImageView

/** An ImageView whose content is clipped to a rectangle with rounded corners. */
class RoundRectImageView(context: Context) : ImageView(context) {
    private val radius = 8 * resources.displayMetrics.density
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        clip.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, Path.Direction.CW)
        canvas.clipPath(clip)
        super.onDraw(canvas)
    }
}
