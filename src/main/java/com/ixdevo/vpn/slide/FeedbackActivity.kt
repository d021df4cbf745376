/*
 * Runs a feedback screen that collects a message, an email and an optional photo, then uploads
 * them with the contents of the feedback folder. onCreate creates the feedback and affix folders,
 * restores a JSON draft kept under "f_img_p" in FeedbackConfig, and starts a five-second autosave
 * loop on the main-thread handler. A picked image is downscaled, JPEG-compressed, rotated from its
 * EXIF tag and written as feedback.png into feedbackDir. Submitting validates the input, writes
 * content.bat beside the photo, zips feedbackDir into affixDir, and passes every file of
 * feedbackDir to PingConfig.uploadFeedback. The handler's result comes back through
 * FeedbackEventHandler, and showErrorTip reports outcomes.
 */
package com.ixdevo.vpn.slide

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.ContentLoadingProgressBar

import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.base.view.RtlEditView

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

import androidx.core.content.ContextCompat
import com.gallarel.framework.util.storage.StorageHelper
import app.account.ui.AdSdk
import app.server.config.ServerConfig
import app.util.CoroutineUtils
import app.util.AppUtils
import app.account.sync.PingConfig
import app.account.sync.ApiParams
import app.config.ProfileConfig
import app.config2.FeedbackConfig
import app.slide.handlers.PhotoLoadRunnable
import app.slide.handlers.FeedbackEventHandler

/**
 * Feedback activity with zip upload logic
 */
class FeedbackActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate, so any use before then throws UninitializedPropertyAccessException;
     * both are shown together when a submit starts.
     */
    lateinit var layoutLoading: RelativeLayout
    lateinit var progressBar: ContentLoadingProgressBar

    /**
     * Looked up lazily on the first showErrorTip call and reused for every later tip.
     */
    private var errorTipView: View? = null
    /**
     * Points at feedback.png once a picked photo has been written; cleared by the delete button,
     * and read by saveDraft and the error-detail link.
     */
    private var attachedFile: File? = null

    /**
     * Guards against a second submit while one is in flight; it is set here and never cleared in
     * this class.
     */
    @JvmField
    var submitting = false
    private var networkErrorShown = false
    /**
     * Diagnostic text sent as extra_info; it can come from the draft, from the intent extra, or
     * from AppUtils.buildErrorInfo at submit time.
     */
    @JvmField
    var errorInfo: String? = null
    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private val requestPickImage = 100
    /**
     * Tip kinds passed to showErrorTip; success and failed are plain fields for callers outside
     * this class.
     */
    @JvmField
    val typeSuccess = 1
    private val typeNoNetwork = 2
    @JvmField
    val typeFailed = 3

    /**
     * Drives the autosave loop; clearing its queue on submit or destroy stops that loop.
     */
    private val handler = Handler(Looper.getMainLooper())
    val uploading = AtomicBoolean(false)
    
    /**
     * Writing an empty string clears the draft, because onCreate skips restoring when the stored
     * text is empty.
     */
    fun saveDraft(clearAll: Boolean) {
        if (clearAll) {
            FeedbackConfig.getInstance().putString("f_img_p", "")
            return
        }
        
        // Only content, dir, error and email are read back by onCreate; "type" is written but not
        // restored.
        val draftJson = JSONObject().apply {
            put("type", "Others")
            put("content", findViewById<RtlEditView>(R.id.edit_content).text)
            put("dir", attachedFile?.absolutePath ?: "")
            put("error", errorInfo)
            put("email", findViewById<EditText>(R.id.edit_email).text.toString())
        }
        
        FeedbackConfig.getInstance()
            .putString("f_img_p", draftJson.toString())
    }
    
    /**
     * Reposts itself after each save, so it runs every 5000 ms until the handler's callbacks are
     * removed.
     */
    private var autoSaveRunnable: Runnable? = Runnable {
        saveDraft(false)
        handler.postDelayed(autoSaveRunnable!!, 5000)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_new
    }

    /**
     * The tip view is reused, so the title colour and the limit visibility are reset on every call
     * before the chosen type changes them; any other type keeps the previous texts.
     */
    fun showErrorTip(type: Int, code: String?, detail: String?) {
        if (errorTipView == null) {
            errorTipView = findViewById(R.id.layout_error_tip)
            errorTipView!!.findViewById<TextView>(R.id.btn_i_know).setOnClickListener(this)
        }

        val titleView = errorTipView!!.findViewById<TextView>(R.id.tv_failed)
        val limitView = errorTipView!!.findViewById<TextView>(R.id.tv_limit)

        limitView.visibility = View.VISIBLE
        titleView.setTextColor(
            ContextCompat.getColor(this, R.color.error_tip_title)
        )

        if (type == typeSuccess) {
            titleView.text = getString(R.string.send_success)
            titleView.setTextColor(ContextCompat.getColor(this, R.color.account_text))
            limitView.visibility = View.GONE
        } else if (type == typeFailed) {
            titleView.text = getString(R.string.connection_failed)
            // The support address is formatted into the message, and only when it appears in the
            // text does it become a clickable link.
            val tip = getString(R.string.ufo_server_fail, getString(R.string.home_email))
            val email = getString(R.string.home_email)
            
            if (TextUtils.isEmpty(tip) || !tip.contains(email)) {
                limitView.text = tip
            } else {
                // The span covers exactly the address, from its first index to index plus its
                // length, and carries the code and detail for the detail dialog.
                val spannable = SpannableString(tip)
                val start = tip.indexOf(email, 0)
                val span = ErrorLinkSpan()
                span.errorCode = code
                span.errorDetail = detail
                spannable.setSpan(span, start, email.length + start, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                limitView.movementMethod = LinkMovementMethod.getInstance()
                limitView.text = spannable
            }
        } else if (type == typeNoNetwork) {
            // Marks this tip so dismissing it leaves the user on the form.
            networkErrorShown = true
            titleView.text = getString(R.string.connection_failed)
            limitView.text = getString(R.string.no_network)
        }

        errorTipView!!.visibility = View.VISIBLE
    }

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    fun showToast(msg: String?) {
        Toast.makeText(SuperVpn.getAppContext(), msg ?: "", Toast.LENGTH_LONG).show()
    }

    /**
     * The picked image is read twice, first for its size only and then for the downsampled pixels,
     * because one stream cannot be decoded twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestPickImage && data != null) {
            val imageUri = data.data
            var inputStream = contentResolver.openInputStream(imageUri!!)
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds only outWidth and outHeight are filled; both are -1 when the
            // stream cannot be decoded, which is checked below.
            options.inJustDecodeBounds = true
            options.inDither = true
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream!!.close()
            
            var width = options.outWidth
            val height = options.outHeight
            
            var selectedBitmap: Bitmap?
            var scale = 1
            var writeFile: File? = null
            
            if (width == -1 || height == -1) {
                selectedBitmap = null
            } else {
                // The scale is the longer side divided by 500, rounded down. For example,
                // 2000x1500 gives 4, 1400x900 gives 2 and a square 1200x1200 gives 2.
                if (width > height && width > 500) {
                    scale = (width / 500f).toInt()
                } else if (width <= height && height > 500) {
                    scale = (height / 500f).toInt()
                }
                
                if (scale <= 0) {
                    scale = 1
                }
                
                options.inJustDecodeBounds = false
                // BitmapFactory may round inSampleSize down to a power of two, so a scale of 3
                // decodes at half size.
                options.inSampleSize = scale
                options.inDither = true
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                
                inputStream = contentResolver.openInputStream(imageUri)
                val selectedBitmapRaw = BitmapFactory.decodeStream(inputStream, null, options)
                inputStream!!.close()
                
                val compressOut = ByteArrayOutputStream()
                var quality = 100
                selectedBitmapRaw!!.compress(Bitmap.CompressFormat.JPEG, quality, compressOut)
                
                // Each pass recompresses and then drops quality by 10; it stops once the
                // whole-kilobyte size is 100 or less, for example 103423 bytes counts as 100 KB
                // and passes.
                while (compressOut.toByteArray().size / 1024 > 100) {
                    compressOut.reset()
                    selectedBitmapRaw.compress(Bitmap.CompressFormat.JPEG, quality, compressOut)
                    quality -= 10
                }
                
                // Decoding the JPEG bytes again makes the shown and saved bitmap carry the
                // compression loss.
                selectedBitmap = BitmapFactory.decodeStream(ByteArrayInputStream(compressOut.toByteArray()), null, null)
            }


            if (selectedBitmap != null) {
                val uri = imageUri
                val scheme = uri?.scheme
                // A file path is needed for ExifInterface: it is taken straight from file or
                // scheme-less URIs, from the MediaStore DATA column for content URIs, and is null
                // otherwise.
                val realPath = if (uri == null) {
                    null
                } else if (scheme == null) {
                    uri.path
                } else if (ContentResolver.SCHEME_FILE == scheme) {
                    uri.path
                } else if (ContentResolver.SCHEME_CONTENT == scheme) {
                    var path: String? = null
                    val cursor = contentResolver
                        .query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            val columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                            // getColumnIndex returns -1 when the provider has no DATA column,
                            // leaving the path null.
                            if (columnIndex > -1) {
                                path = cursor.getString(columnIndex)
                            }
                        }
                        cursor.close()
                    }
                    path
                } else {
                    null
                }

                // Images without a readable file path are not rotated
                val rotateDegree = try {
                    val exif = ExifInterface(realPath!!)
                    // A missing orientation tag defaults to 1 and, like any value other than 3, 6
                    // or 8, means no rotation.
                    when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                        3 -> 180
                        6 -> 90
                        8 -> 270
                        else -> 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }

                if (rotateDegree != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(rotateDegree.toFloat())
                    // Running out of memory while rotating keeps the unrotated bitmap instead of
                    // failing.
                    val rotated = try {
                        Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.width,
                            selectedBitmap.height, matrix, true)
                    } catch (e: OutOfMemoryError) {
                        null
                    }
                    if (rotated != null) {
                        // createBitmap can hand back the same instance, so the source is recycled
                        // only when a new bitmap was made.
                        if (selectedBitmap != rotated) {
                            selectedBitmap.recycle()
                        }
                        selectedBitmap = rotated
                    }
                }

                findViewById<android.widget.ImageView>(R.id.img_photo).setImageBitmap(selectedBitmap)
                findViewById<android.widget.ImageView>(R.id.img_delete).visibility = View.VISIBLE
                
                val dir = File(feedbackDir)
                try {
                    // The fixed name overwrites any earlier photo, so feedbackDir holds at most
                    // one feedback.png.
                    val outputFile = File(dir, "feedback.png")
                    writeFile = outputFile
                    if (outputFile.exists()) {
                        outputFile.delete()
                    }
                    outputFile.createNewFile()
                    val output = BufferedOutputStream(FileOutputStream(writeFile))
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 30, output)
                    output.flush()
                    output.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                
                attachedFile = writeFile
            }
        }
    }

    /**
     * Handles every click by view id; each branch returns, so at most one branch runs.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id

        if (viewId != null && viewId == R.id.layout_back) {
            finish()
            return
        }

        if (viewId != null && viewId == R.id.img_photo) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, requestPickImage)
            return
        }

        if (viewId != null && viewId == R.id.tv_ok) {
            AppUtils.openStorePage(packageName)
            return
        }

        if (viewId != null && viewId == R.id.tv_feedback) {
            return
        }

        // The checks run in order (network, content length 2 to 1000, email present, email shape,
        // email domain), and the first failure shows its message and stops.
        if (viewId != null && viewId == R.id.tv_submit) {
            val connectivityManager = BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting) {
                showErrorTip(typeNoNetwork, null, null)
                return
            }

            val content = findViewById<RtlEditView>(R.id.edit_content).text.toString()
            if (content.length < 2) {
                showToast(getString(R.string.feedback_tip_length2))
                return
            }
            if (content.length > 1000) {
                showToast(getString(R.string.feedback_tip_length1000))
                return
            }

            val emailInput = findViewById<EditText>(R.id.edit_email).text.toString()
            if (TextUtils.isEmpty(emailInput)) {
                showToast(getString(R.string.feedback_tip_email))
                return
            }
            if (!emailInput.contains("@") || emailInput.length < 6) {
                showToast(getString(R.string.feedback_tip_email_error))
                return
            }
            // Refuses addresses on the same domain as the support address, taken as the text after
            // the first "@" of home_email.
            if (emailInput.endsWith("@" + getString(R.string.home_email).split("@")[1])) {
                showToast(getString(R.string.feedback_tip_email_invalid))
                return
            }

            if (!submitting) {
                submitting = true
                progressBar.show()
                layoutLoading.visibility = View.VISIBLE
                // Removing all callbacks stops the autosave loop, so the draft is no longer
                // rewritten while the upload runs.
                handler.removeCallbacksAndMessages(null)

                val fileMap = HashMap<String, File>()
                
                // Build error info
                if (errorInfo == null) {
                    errorInfo = AppUtils.buildErrorInfo(this, null)
                }
                
                // The same id and timestamp go into both content.bat and the request params, which
                // ties the two together.
                val txId = UUID.randomUUID().toString()
                val extraInfo = errorInfo ?: ""
                val localTime = System.currentTimeMillis().toString()
                val userType = AdSdk.getInstance().getUserType() ?: ""

                // Write content.bat file
                val contentJson = JSONObject().apply {
                    put("email", emailInput)
                    put("type", "Others")
                    put("content", content)
                    put("ousels", ServerConfig.apiNickname)
                    // An unset "aqi" profile value is sent empty.
                    put("wale", ProfileConfig.getInstance().getString("aqi") ?: "")
                    put("tangs", ApiParams.userIp)
                    put("coupe", txId)
                    put("localtime", localTime)
                    put("app_product", ServerConfig.apiNickname)
                    put("user_type", userType)
                    put("extra_info", extraInfo)
                }

                val jsonStr = contentJson.toString()
                if (jsonStr.isNotEmpty()) {
                    var fos: FileOutputStream? = null
                    try {
                        // content.bat is made in feedbackDir, so it lands beside feedback.png and
                        // is picked up with it.
                        val contentFile = File(feedbackDir, "content.bat")
                        // Any old content.bat is removed first, so the new JSON is never appended
                        // to stale text.
                        if (contentFile.exists()) {
                            StorageHelper.removeFile(contentFile)
                        }
                        if (!contentFile.exists()) {
                            contentFile.createNewFile()
                        }
                        fos = FileOutputStream(contentFile)
                        fos.write(jsonStr.toByteArray())
                        fos.flush()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        fos?.run {
                            try {
                                close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // An existing z.zip is removed and a missing one is created empty, before the zip
                // step writes to this path.
                var zipFile: File? = null
                if (!TextUtils.isEmpty(affixDir) && !TextUtils.isEmpty("z.zip")) {
                    zipFile = File(affixDir, "z.zip")
                    if (zipFile.exists()) {
                        StorageHelper.removeFile(zipFile)
                    } else {
                        try {
                            zipFile.createNewFile()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                try {
                    // If zipping throws, the loop below is skipped and fileMap stays empty, so the
                    // upload goes out without files.
                    CoroutineUtils.zip(feedbackDir, zipFile!!.absolutePath)
                    val feedbackFolder = File(feedbackDir)
                    val files = feedbackFolder.list()
                    if (files != null) {
                        for (i in files.indices) {
                            val file = File(feedbackFolder, files[i])
                            // Files are keyed named0, named1 and so on in the order File.list
                            // returns them; the map holds feedbackDir's files, such as
                            // feedback.png and content.bat.
                            fileMap["named$i"] = file
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The flag is cleared right before the upload starts.
                uploading.set(false)
                val params = HashMap<String, String>()
                params["feedback_email"] = emailInput
                params["feedback_type"] = "Others"
                params["feedback_content"] = content
                params["feedback_os"] = ServerConfig.apiNickname
                params["txid"] = txId
                params["localtime"] = localTime
                // app_product is the constant "PRO" here, while content.bat carries
                // ServerConfig.apiNickname under the same key.
                params["app_product"] = "PRO"
                params["user_type"] = userType
                params["extra_info"] = extraInfo

                // The result is handled by FeedbackEventHandler, which is given this activity.
                PingConfig.uploadFeedback(params, FeedbackEventHandler(this), fileMap)
            }

            return
        }

        if (viewId != null && viewId == R.id.img_delete) {
            findViewById<android.widget.ImageView>(R.id.img_delete).visibility = View.INVISIBLE
            findViewById<android.widget.ImageView>(R.id.img_photo).setImageResource(R.mipmap.feedback_photo_icon)
            // feedback.png is removed from feedbackDir too, so submit no longer lists it into
            // fileMap.
            File(feedbackDir, "feedback.png").delete()
            attachedFile = null
            
            return
        }

        // After a network tip the flag is cleared and the form stays open; after any other tip the
        // activity finishes.
        if (viewId != null && viewId == R.id.btn_i_know) {
            errorTipView!!.visibility = View.GONE
            if (networkErrorShown) {
                networkErrorShown = false
            } else {
                finish()
            }
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The attachment folder must exist before the first submit zips into it.
        prepareDirectories(false, arrayOf(feedbackDir, affixDir))
        findViewById<View>(R.id.layout_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.feedback_title)
        findViewById<android.widget.ImageView>(R.id.img_photo).setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.img_delete).setOnClickListener(this)
        findViewById<android.widget.ImageView>(R.id.img_delete).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        layoutLoading = findViewById(R.id.layout_loading)
        progressBar = findViewById(R.id.progress_bar)

        // The account email is filled in first, and a non-empty draft email below replaces it.
        val savedEmail = AdSdk.getInstance().getEmail()
        if (!TextUtils.isEmpty(savedEmail)) {
            findViewById<EditText>(R.id.edit_email).setText(savedEmail)
        }
        
        val draft = FeedbackConfig.getInstance()
            .getString("f_img_p")
        if (!TextUtils.isEmpty(draft)) {
            var draftJson: JSONObject? = null
            try {
                // A draft that is not valid JSON is ignored, and the form starts empty apart from
                // the email.
                draftJson = JSONObject(draft)
            } catch (e: Exception) {
            }
            
            if (draftJson != null) {
                val content = draftJson.optString("content")
                val dir = draftJson.optString("dir")
                
                // An "errorInfo" intent extra, read at the end of onCreate, replaces this value.
                if (TextUtils.isEmpty(errorInfo)) {
                    errorInfo = draftJson.optString("error")
                }
                
                val email = draftJson.optString("email")
                if (!TextUtils.isEmpty(email)) {
                    findViewById<EditText>(R.id.edit_email).setText(email)
                }
                
                // The photo is restored only when the saved path still exists; prepareDirectories
                // runs with deleteOld false, so earlier files are kept. Loading is deferred by 50
                // ms on a separate handler.
                if (!TextUtils.isEmpty(dir) && File(dir).exists()) {
                    Handler().postDelayed(PhotoLoadRunnable(this, dir), 50)
                }
                
                if (!TextUtils.isEmpty(content)) {
                    findViewById<RtlEditView>(R.id.edit_content).setText(content)
                }
            }
        }
        
        // Without the extra, the value restored from the draft is kept.
        errorInfo = intent.getStringExtra("errorInfo") ?: errorInfo
        // The first autosave runs five seconds after creation.
        handler.postDelayed(autoSaveRunnable!!, 5000)
    }

    /**
     * Clears the autosave loop so the runnable stops reposting after the activity is gone.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Opens the error-detail view with the failed request's code and detail and the attached photo
     * path, if any.
     */
    inner class ErrorLinkSpan : ClickableSpan() {
        var errorDetail: String? = null
        var errorCode: String? = null

        override fun onClick(widget: View) {
            AppUtils
                .showErrorDetail(
                    this@FeedbackActivity,
                    errorCode,
                    attachedFile?.absolutePath,
                    errorDetail
                )
        }

        /**
         * Draws the link in the app's blue text colour without an underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(
                this@FeedbackActivity, R.color.home_blue_text
            )
            ds.isUnderlineText = false
        }
    }

    companion object {
        /**
         * Both paths are getters, so they are rebuilt from StorageHelper on each access.
         */
        @JvmStatic
        val feedbackDir get() = StorageHelper.feedbackRoot

        @JvmStatic
        val affixDir get() = StorageHelper.baseDir + File.separator + "affix"

        /**
         * Removes the given folders first when deleteOld is true, then creates any folder that is
         * missing; an exception stops the rest of the work and is only printed.
         */
        fun prepareDirectories(deleteOld: Boolean, paths: Array<String>) {
            try {
                if (deleteOld) {
                    for (path in paths) {
                        val dir = File(path)
                        if (dir.exists()) {
                            StorageHelper.removeFile(dir)
                        }
                    }
                }
                
                // mkdirs also creates missing parent folders, so nested paths work.
                for (path in paths) {
                    val dir = File(path)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
