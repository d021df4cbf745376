/*
 * Receives a JSON response string and, for id 0, stores it encoded under "m_d" in MainConfig. It
 * then passes the string entries of its "ip" array to an optional list callback. For id 1, it
 * forwards a non-null response to the presenter's view. Any other id throws NullPointerException.
 */
package unnamed

import app.account.sync.ApiParams
import app.config2.MainConfig
import app.home.ui.ConnectPresenter
import org.json.JSONObject

class DomainResolveCallback(
    private val id: Int,
    private val target: Any?,
) : Function1<String?, Unit> {

    override fun invoke(response: String?) {
        when (id) {
            0 -> {
                val dataJson = response
                // A null or empty response is not stored, and the callback gets null.
                if (dataJson.isNullOrEmpty()) {
                    val callback = target as Function1<List<String>?, Unit>?
                    callback?.invoke(null)
                } else {
                    // The response is stored before it is parsed, so even unparseable JSON is
                    // kept.
                    MainConfig.getInstance().putString(
                        "m_d", ApiParams.instance.encodeReverse(
                            dataJson
                        )
                    )
                    val callback = target as Function1<List<String>?, Unit>?

                    if (callback != null) {
                        // If the JSON is invalid or has no "ip" array, the method returns and the
                        // callback is never called.
                        val ips = try {
                            JSONObject(dataJson).optJSONArray("ip") ?: return
                        } catch (e: Exception) {
                            return
                        }
                        val list = ArrayList<String>()
                        val length = ips.length()
                        var index = 0

                        while (index < length) {
                            // Entries that are not strings are skipped. For example, ["a", 5, "b"]
                            // gives ["a", "b"].
                            val item = ips.get(index) as? String
                            if (item != null) {
                                list.add(item)
                            }
                            index++
                        }

                        callback.invoke(list)
                    }
                }
            }
            1 -> {
                // A null response does nothing.
                response?.let {
                    (target as ConnectPresenter)
                        .runOnView(MainActivityParamAction(6, it))
                }
            }
            else -> throw NullPointerException()
        }
    }

}
