/*
 * Subclasses override the two empty hooks: onInitialize runs after super.onViewCreated and
 * clearFindViewByIdCache after super.onDestroyView.
 */
package com.gallarel.framework.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Fragment base: onInitialize once the view exists, clearFindViewByIdCache when it goes, and
 * observe helpers bound to this fragment's lifecycle (usable from onCreateView).
 */
abstract class BaseFragment : Fragment() {

    open fun onInitialize() {
    }

    open fun clearFindViewByIdCache() {
    }

    /**
     * Observers are tied to the fragment's lifecycle, not its view's. They stay active after
     * onDestroyView, and observing again for a new view adds another observer.
     */
    fun <T> observe(data: LiveData<T>, observer: Observer<T>) = data.observe(this, observer)

    /**
     * Each call wraps action in a new Observer, so two calls with the same lambda register two
     * observers.
     */
    fun <T> observe(data: LiveData<T>, action: (T) -> Unit) = data.observe(this, Observer { action(it) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitialize()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }
}
