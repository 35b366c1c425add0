/*
 * Provides a base fragment that builds its binding through the constructor's inflater function,
 * which has the shape of a generated binding's inflate method. onCreateView returns the binding
 * root. onViewCreated then calls init before createObserver, the reverse of BaseActivity. The
 * binding lives only until onDestroyView, so mDatabind throws outside that span.
 */
package com.melnevik.www.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.bigkoo.svprogresshud.SVProgressHUD

/**
 * base fragment for app
 */
abstract class BaseFragment<DB: ViewDataBinding>(private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DB) : Fragment() {

    var _binding: DB? = null
    val mDatabind: DB get() = _binding!!
    /**
     * Progress HUD of the host BaseActivity, resolved lazily on first access.
     */
    val mProgressHUD: SVProgressHUD by lazy {
        (activity as BaseActivity<*>).mProgressHUD
    }

    abstract fun init()
    abstract fun createObserver()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the root to the fragment manager.
        _binding = bindingInflater(inflater, container, false)
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        createObserver()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
