/*
 * Builds a help screen of question-and-answer entries from two parallel string-array resources and
 * shows them in a tree-style recycler list. onCreate pairs each question with the answer at the
 * same index and makes that answer the single child of its question. It then hands the result to
 * ItemHelperFactory to create nodes and loads those into the adapter's item manager. If either
 * array is empty or their lengths differ, the activity shows a message and closes before any view
 * is wired. One click handler serves both the back view and the contact link, which opens
 * FeedbackActivity.
 */
package com.ixdevo.vpn.slide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.home.view.WrapRecyclerView
import com.ixdevo.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType
import app.tree.AnswerItemData
import app.tree.QuestionItemData
import app.core.main.util.ext.showMessage
import com.ixdevo.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter
import com.ixdevo.vpn.location.view.treerecyclerview.factory.ItemHelperFactory


class HelpCenterActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    lateinit var recyclerView: WrapRecyclerView
    /**
     * Created when the activity object is constructed, so it already exists when onCreate attaches
     * it to the list.
     */
    val treeAdapter = TreeRecyclerAdapter(
        TreeRecyclerType.SHOW_EXPAND,
        this
    )

    /**
     * Shared by the back view and the contact text; any other view id falls through without
     * action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_contact -> {
                val intent = Intent(this, FeedbackActivity::class.java)
                startActivity(intent)
            }
            R.id.view_back -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val questionList = resources.getStringArray(R.array.question)
        val answerList = resources.getStringArray(R.array.answer)
        // Null marks unusable resources; for example, 5 questions and 4 answers take the second
        // branch and yield null.
        val dataList: ArrayList<QuestionItemData>? = when {
            questionList.isEmpty() || answerList.isEmpty() -> {
                showMessage(this, "Local Src Error .")
                null
            }
            questionList.size != answerList.size -> {
                showMessage(this, "question not equal answer length .")
                null
            }
            else -> {
                val list = ArrayList<QuestionItemData>()
                // Pairing is strictly by index, so question i always gets answerList[i] as its
                // only answer; 3 questions and 3 answers give 3 top-level entries.
                for (i in questionList.indices) {
                    val question = QuestionItemData()
                    // Only the first question starts expanded
                    question.expanded = i == 0
                    // "%s" in the texts stands for the app name
                    question.title = questionList[i].replace("%s", getString(R.string.app_name))
                    val answers = ArrayList<AnswerItemData>()
                    val answer = AnswerItemData()
                    answer.text = answerList[i].replace("%s", getString(R.string.app_name))
                    answers.add(answer)
                    question.answers = answers
                    list.add(question)
                }
                list
            }
        }
        // Finishing here skips all view setup, so the screen never appears with an empty or
        // half-built list.
        if (dataList.isNullOrEmpty()) {
            finish()
            return
        }
        val tvTitle: TextView = findViewById(R.id.tv_bar_title)
        tvTitle.text = getString(R.string.help_center)
        findViewById<View>(R.id.view_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_contact).setOnClickListener(this)
        recyclerView = findViewById(R.id.rv_content)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = treeAdapter

        // Converts the question list into tree nodes and replaces the adapter's items with them,
        // after the adapter is already attached.
        val nodes = ItemHelperFactory.createItems(dataList, null)
        treeAdapter.itemManager.setItems(nodes)

    }

    /**
     * Layout resource returned to the base activity class.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_help_center
    }

}
