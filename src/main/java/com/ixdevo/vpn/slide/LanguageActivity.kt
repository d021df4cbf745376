/*
 * Shows a list of selectable languages from two parallel string-array resources, with the active
 * one ticked and colored green. The nested adapter reads display names and codes once, when it is
 * created, and sizes the list by the codes array. On each bind it compares the row's code with
 * MainConfig's current language to choose the tick visibility and the text color. A row click goes
 * to a LanguageApplyClickListener built from the adapter and that row's code. The activity itself
 * only sets the bar title, closes on the back view and attaches the adapter.
 */
package com.ixdevo.vpn.slide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import androidx.core.content.ContextCompat
import app.config2.MainConfig
import app.slide.handlers.LanguageApplyClickListener

class LanguageActivity : DarkmagicAppCompatActivity() {

    class LanguageAdapter(val context: Context) :
        RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        /**
         * Names are looked up at the same position as codes, so this array must be at least as
         * long as language_code or binding throws.
         */
        val languageNames = context.resources.getStringArray(R.array.language_names)
        val languageCodes = context.resources.getStringArray(R.array.language_code)

        inner class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val rootView: View = view
            val nameText: TextView = view.findViewById(R.id.tv_name)
            val tickIcon: ImageView = view.findViewById(R.id.img_tick)
        }

        override fun getItemCount(): Int {
            return languageCodes.size
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            holder.nameText.text = languageNames[position]
            val code = languageCodes[position]
            // Both branches set visibility and color because recycled holders keep the previous
            // row's state.
            if (code == MainConfig.getInstance().currentLanguage) {
                holder.tickIcon.visibility = View.VISIBLE
                holder.nameText.setTextColor(
                    ContextCompat.getColor(context,
                        R.color.home_green_text
                    )
                )
            } else {
                holder.tickIcon.visibility = View.GONE
                holder.nameText.setTextColor(
                    ContextCompat.getColor(context,
                        R.color.account_text
                    )
                )
            }
            // A new listener is made on every bind, so it always carries the code of the row
            // currently shown.
            holder.rootView.setOnClickListener(LanguageApplyClickListener(this, code))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_language_item, parent, false)
            return LanguageViewHolder(view)
        }

    }


    companion object {
        const val DEFAULT_POSITION = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tvTitle: TextView = findViewById(R.id.tv_bar_title)
        tvTitle.text = getString(R.string.language)
        findViewById<View>(R.id.view_back).setOnClickListener {
            finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = LanguageAdapter(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language
    }

}
