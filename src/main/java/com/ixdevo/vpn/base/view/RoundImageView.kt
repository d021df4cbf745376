/*
 * Draws its image clipped to a circle or a rounded rectangle inside the padding. The source is the
 * current drawable, or else a bitmap decoded from android:src in init, and the shape comes from
 * init or the public fields. Each onDraw scales the source into a new bitmap and paints the shape
 * on an offscreen bitmap. It then composites the image into that bitmap with SRC_IN and draws the
 * result at the padding offset.
 */
package com.ixdevo.vpn.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.free.vpn.unblock.proxy.supervpn.R

import kotlin.math.min

class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs) {
    /**
     * Decoded in init and drawn only while drawable is null.
     */
    @JvmField
    var bitmap: Bitmap? = null
    @JvmField
    var circle = false
    @JvmField
    var cornerRadius = 0f

    /**
     * The content area must be at least 1 px each way, because Bitmap.createBitmap rejects zero
     * sizes.
     */
    override fun onDraw(canvas: Canvas) {
        canvas?.let {
            val w = it.width - paddingLeft - paddingRight
            val h = it.height - paddingTop - paddingBottom
            val current = drawable
            // 没有设置drawable时使用src属性解码出的图片
            val bitmap = (if (current == null) this.bitmap else current.run {
                // Other drawable types are rendered into a new bitmap at their intrinsic size, or
                // the view's size when they have none (-1), such as colour and shape drawables.
                if (this is BitmapDrawable) this.bitmap
                else {
                    Bitmap.createBitmap(if (intrinsicWidth > 0) intrinsicWidth else w,
                        if (intrinsicHeight > 0) intrinsicHeight else h, Bitmap.Config.ARGB_8888)
                        .apply {
                            val cv = Canvas(this)
                            setBounds(0, 0, cv.width, cv.height)
                            draw(cv)
                        }
                }
            }) ?: return
            if (circle) {
                val bw = bitmap.width
                val bh = bitmap.height
                // Integer division means the image is copied unscaled only when it is at least 2
                // px narrower and 2 px shorter than the content area.
                val newbmp: Bitmap = if ((w - bw) / 2 > 0 && (h - bh) / 2 > 0) {
                    //图片比控件小，不缩放
                    Bitmap.createBitmap(bitmap, 0, 0, bw, bh, null, true)
                } else {
                    //按较长的一边等比缩放
                    val scale = if (bw > bh) w.toFloat() / bw else h.toFloat() / bh
                    // The scale above fits the longer image side to the view: a 200×100 bitmap in
                    // a 100×100 area gets 100 / 200 = 0.5, becoming 100×50, and is then centred at
                    // (0, 25).
                    val matrix = Matrix().apply {
                        postScale(scale, scale)
                    }
                    Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true)
                }
                val paint = Paint().apply {
                    isAntiAlias = true //抗锯齿
                }
                // The offscreen bitmap starts transparent, so SRC_IN later drops every image pixel
                // outside the circle.
                val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                // The circle must be painted with a plain paint before SRC_IN is set; with SRC_IN
                // over empty pixels nothing would be drawn.
                val cv = Canvas(bm)
                //先画一个圆作为遮罩
                cv.drawCircle(
                    (w / 2).toFloat(),
                    (h / 2).toFloat(),
                    (min(w, h) / 2).toFloat(),
                    paint
                )
                //计算图片绘制到几何图形内的模式
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                //用于居中显示
                cv.drawBitmap(
                    newbmp,
                    ((w - newbmp.width) / 2).toFloat(),
                    ((h - newbmp.height) / 2).toFloat(),
                    paint
                )
                //把这个CV 的画布显示出来
                it.drawBitmap(bm, paddingLeft.toFloat(), paddingTop.toFloat(), null)
            } else {
                val bw = bitmap.width
                val bh = bitmap.height
                val rw = w.toFloat()
                val rh = h.toFloat()
                // Each axis is scaled separately to fill the area exactly, so the aspect ratio is
                // not kept: 200×100 into 100×100 gives scaleX 0.5 and scaleY 1.0.
                val scaleX: Float = rw / bw
                val scaleY: Float = rh / bh
                val matrix = Matrix().apply {
                    postScale(scaleX, scaleY)
                }
                //通过matrix将原图片进行压缩
                val newbmp = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true)
                val paint = Paint()
                paint.isAntiAlias = true
                val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val cv = Canvas(bm)
                val rect =
                    RectF(0f, 0f, rw, rh)
                // The rounded rectangle is the mask that SRC_IN clips the image to; cornerRadius 0
                // gives square corners.
                cv.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                cv.drawBitmap(newbmp, 0f, 0f, paint)
                it.drawBitmap(bm, paddingLeft.toFloat(), paddingTop.toFloat(), null)
            }
        }
    }

    init {
        // ImageView already loads android:src as its drawable; this decoded copy is only drawn if
        // that drawable is later cleared.
        attrs?.let {
            val bitmapId = it.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android",
                "src",
                0
            )
            if (bitmapId != 0) {
                bitmap = BitmapFactory.decodeResource(resources, bitmapId)
            }
            val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0)
            try {
                // Each attribute overwrites its field only when present, so circle otherwise stays
                // false and cornerRadius stays 0.
                if (ta.hasValue(R.styleable.RoundImageView_is_circle)) {
                    circle =
                        ta.getBoolean(R.styleable.RoundImageView_is_circle, false)
                }
                if (ta.hasValue(R.styleable.RoundImageView_corner_radius)) {
                    cornerRadius =
                        ta.getDimension(
                            R.styleable.RoundImageView_corner_radius,
                            8f
                        )
                }
            } finally {
                ta.recycle()
            }
        }
    }

    /**
     * Uses each spec's size and ignores its mode, so wrap_content measures to the parent's limit
     * rather than the image.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        val h = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(w, h)
    }
}
