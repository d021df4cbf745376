/*
 * Shows a list of proxy protocol items, highlights the saved mode and lets the user switch to
 * another one. The saved proxyMode is read into currentMode during construction, and onCreate then
 * binds the close button and five items through bindProtocolItem. bindProtocolItem tags each item
 * with a mode string and highlights the one whose tag equals currentMode. onClick handles close,
 * the help and domain icons, and otherwise treats the tapped view's tag as the new mode. While
 * connectedJob is active, a lazily inflated confirmation panel gets a callback that either applies
 * the mode or restores the highlight; otherwise the mode is applied at once.
 */
package com.ixdevo.vpn.slide

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import app.config.ProfileConfig
import app.slide.handlers.DialogDismissClickListener
import app.slide.handlers.DomainSubmitClickListener
import app.dialog.ErrorTipDialog
import app.profile.AppContextHolder
import lib.framework.base.event.EventBus
import unnamed.HideViewClickListener
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

class ProtocolActivity : DarkmagicAppCompatActivity(), View.OnClickListener {


    /**
     * Confirmation panel inflated from the ViewStub on the first guarded switch and null before
     * that; it is kept because a ViewStub can be inflated only once.
     */
    @JvmField
    var tipView: View? = null
    /**
     * Tag of the highlighted item, which every item tag is compared against; the init block
     * replaces this empty default with the saved proxyMode.
     */
    @JvmField
    var currentMode: String = ""
    /**
     * Maps view ids to views already found by cachedView.
     */
    private val viewCache = HashMap<Int, View>()
    /**
     * Every item passed to bindProtocolItem, in binding order; used to reset the backgrounds of
     * the items that are not chosen.
     */
    @JvmField
    val protocolViews = ArrayList<View>()

    companion object {
        // Passed to ErrorTipDialog.setIconRes as the icon of the help dialog.
        const val DEFAULT_FLAG = 0
    }

    // Looks up a view once and keeps it for later calls.
    private fun cachedView(@IdRes id: Int): View {
        var view = viewCache[id]
        // The first call for an id does the lookup; later calls return the stored view.
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    /**
     * Runs before onCreate, so bindProtocolItem already sees the saved mode when it picks the
     * highlighted item.
     */
    init {
        currentMode = ProfileConfig.getInstance().proxyMode
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_protocol
    }

    /**
     * Every id gets the click listener and joins protocolViews, but only the five known ids get a
     * tag. An item without a String tag stops at the tag check in onClick. Only the selected
     * background is set here; other items keep the background from their layout.
     */
    fun bindProtocolItem(@IdRes id: Int) {
        val itemView = findViewById<View>(id)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val speedStars: ImageView = itemView.findViewById(R.id.img_speed_star)
        val encryptionStars: ImageView = itemView.findViewById(R.id.img_encryption_star)

        itemView.setOnClickListener(this)
        this.protocolViews.add(itemView)
        // Tags are "mode_auto", "A", "B", "C" and "D"; a tag becomes the stored mode when its item
        // is chosen.
        when (id) {
            R.id.protocol_auto -> {
                itemView.tag = "mode_auto"
                name.setText(getString(R.string.protocol_auto))
                (itemView.findViewById<TextView>(R.id.tv_speed)).setText(getString(R.string.auto_desc))

                // The auto item shows only its description, so its encryption label and both star
                // images are hidden.
                itemView.findViewById<TextView>(R.id.tv_encryption).visibility = View.GONE
                speedStars.visibility = View.GONE
                encryptionStars.visibility = View.GONE
                if ("mode_auto".equals(currentMode)) {
                    itemView.setBackgroundResource(R.drawable.bg_protocol_select)
                }
            }
            R.id.protocol_socks -> {
                itemView.tag = "A"
                name.setText(getString(R.string.protocol_socks))
                speedStars.setImageResource(R.drawable.ic_star_five)
                encryptionStars.setImageResource(R.drawable.ic_star_three)

                if ("A".equals(currentMode)) {
                    itemView.setBackgroundResource(R.drawable.bg_protocol_select)
                }
            }
            R.id.protocol_ssl -> {
                itemView.tag = "C"
                name.setText(getString(R.string.protocol_ssl))
                speedStars.setImageResource(R.drawable.ic_star_four)
                encryptionStars.setImageResource(R.drawable.ic_star_four)
                // Only the SSL item shows these icons, and their clicks go to the img_question and
                // img_url branches of onClick.
                val questionIcon = itemView.findViewById<ImageView>(R.id.img_question)
                val urlIcon = itemView.findViewById<ImageView>(R.id.img_url)
                questionIcon.visibility = View.VISIBLE
                urlIcon.visibility = View.VISIBLE
                questionIcon.setOnClickListener(this)
                urlIcon.setOnClickListener(this)
                if ("C".equals(currentMode)) {
                    itemView.setBackgroundResource(R.drawable.bg_protocol_select)
                }
            }
            R.id.protocol_sslplus -> {
                itemView.tag = "D"
                name.setText(getString(R.string.protocol_ssl_plus))
                speedStars.setImageResource(R.drawable.ic_star_three)
                encryptionStars.setImageResource(R.drawable.ic_star_five)
                if ("D".equals(currentMode)) itemView.setBackgroundResource(R.drawable.bg_protocol_select)
            }
            R.id.protocol_tcp -> {
                itemView.tag = "B"
                name.setText(getString(R.string.protocol_tcp))
                speedStars.setImageResource(R.drawable.ic_star_three)
                encryptionStars.setImageResource(R.drawable.ic_star_four)
                if ("B".equals(currentMode))
                    itemView.setBackgroundResource(R.drawable.bg_protocol_select)
            }
        }
    }

    override fun onClick(v: View?) {
        val id: Int? = v?.id
        // A null view or id ends the click without doing anything.
        if (v == null || id == null) return

        when (id) {
            R.id.ic_close -> finish()
            R.id.img_question -> {
                ErrorTipDialog(this, R.style.MyDialog)
                    .setTitle(getString(R.string.add_domain_title))
                    .setTitleColor(R.color.account_text)
                    .setIconRes(DEFAULT_FLAG)
                    .setDetail(getString(R.string.add_domain_content))
                    .setDetailGravity(Gravity.START)
                    .setShowConfirm(true)
                    .setShowCancel(false)
                    .setConfirmText(getString(R.string.ok))
                    .setConfirmColor(R.color.app_theme)
                    .setCancelText(null).setCancelColor(R.color.account_text)
                    .setShowClose(false)
                    .show()
            }
            R.id.img_url -> {

                val root = LayoutInflater.from(this)
                    .inflate(R.layout.layout_edit_domain, null)
                val domainEdit: EditText = root.findViewById(R.id.et_domain)
                val mcDomain = ProfileConfig.getInstance().mcDomain
                // The field is prefilled with the stored mcDomain only when that value is not
                // empty.
                if (mcDomain.isNotEmpty()) {
                    domainEdit.text = Editable.Factory.getInstance().newEditable(mcDomain)
                }

                val builder = AlertDialog.Builder(this)
                builder.setView(root)

                val dialog = builder.create() // create the dialog.

                // The buttons are wired after show, and each listener is given the dialog so that
                // it can close it.
                dialog.show()
                root.findViewById<TextView>(R.id.tv_cancel)
                    .setOnClickListener(DialogDismissClickListener(dialog))
                root.findViewById<TextView>(R.id.tv_ok)
                    .setOnClickListener(DomainSubmitClickListener(this, domainEdit, dialog))

            }
            else -> v.also {
                // Views without a String tag, such as items bound with an unknown id, end here.
                val mode: String = (it.tag as? String) ?: return

                // Tapping the item that is already current does nothing: with currentMode "C", a
                // tap on the SSL item returns here.
                if (currentMode.equals(mode)) return

                // marks the chosen item and stores the new mode
                val applyMode: () -> Unit = {
                    it.setBackgroundResource(R.drawable.bg_protocol_select)
                    protocolViews.forEach {
                        // The inner it is each listed item, and v is the tapped one, which was
                        // already highlighted above.
                        if (it != v) {
                            it.setBackgroundResource(R.drawable.bg_protocol_normal)
                        }
                    }
                    ProfileConfig.getInstance().putString(
                        "p_mod", mode
                    )
                    currentMode = mode
                }

                // callback
                val callback: (ok: Boolean) -> Unit = { ok ->
                    if (ok) {
                        applyMode()
                        // Posted only after the mode has been stored and currentMode updated.
                        EventBus.post("com.darkmagic.android.framework.message.event.ACTION_protocol_changed")

                        // Only the confirmed path sets RESULT_OK and closes the screen; the direct
                        // path in the else branch below leaves it open.
                        setResult(RESULT_OK)
                        finish()

                    } else {
                        // On refusal, the highlight is rebuilt from the stored proxyMode, so the
                        // item matching the saved mode is selected again.
                        val oldProxy = ProfileConfig.getInstance().proxyMode
                        protocolViews.forEach {
                            if (it.tag == oldProxy) {
                                it.setBackgroundResource(R.drawable.bg_protocol_select)
                            } else {
                                it.setBackgroundResource(R.drawable.bg_protocol_normal)
                            }
                        }
                    }
                }

                // While connectedJob is active, switching asks for confirmation first, and nothing
                // is stored until the callback receives true. Otherwise the new mode is applied at
                // once.
                if (AppContextHolder.connectedJob.isActive) {
                    // Once the stub has been inflated, the result is reused instead of looking the
                    // stub up again.
                    if (tipView == null) {
                        tipView = findViewById<ViewStub>(R.id.stub_protocol_ad).inflate()
                    }
                    // The buttons are wired on every click, so they act for the item tapped last.
                    val contentView: View = tipView!!
                    val content: TextView = contentView.findViewById(R.id.dialog_content)
                    content.text = getString(R.string.disconnect_change_protocol)

                    contentView.visibility = View.VISIBLE

                    val cancelButton: TextView = contentView.findViewById(R.id.btn_i_cancel)
                    val confirmButton: TextView = contentView.findViewById(R.id.btn_i_confirm)

                    // Cancel passes 0 and confirm passes 1, together with the same callback built
                    // for this click.
                    cancelButton.setOnClickListener(
                        HideViewClickListener(
                            0,
                            this,
                            callback
                        )
                    )
                    confirmButton.setOnClickListener(
                        HideViewClickListener(
                            1,
                            this,
                            callback
                        )
                    )
                    tipView!!.visibility = View.VISIBLE
                } else {
                    // start change proxy mode
                    applyMode()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cachedView(R.id.ic_close).setOnClickListener(this)

        // The binding order sets the order of protocolViews: auto, socks, tcp, ssl, sslplus.
        bindProtocolItem(R.id.protocol_auto)
        bindProtocolItem(R.id.protocol_socks)
        bindProtocolItem(R.id.protocol_tcp)
        bindProtocolItem(R.id.protocol_ssl)
        bindProtocolItem(R.id.protocol_sslplus)
    }

}
