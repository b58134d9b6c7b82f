/*
 * Routes between fragments inside one activity: it finds each page by path through ARouter, passes
 * parameters into it, and stacks it over the activity's content view. pushUri splits a URI into a
 * path and typed parameters and hands them to push. push hides every visible fragment, adds the
 * new one and can record it on the back stack under its path; replace and forward later pop
 * entries by those names. Every navigation call returns quietly while context is null. Pops
 * requested after state is saved are queued until executeAllPending runs.
 */
package com.zm.common.router

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionInflater
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.WeakRef
import com.zm.common.util.LogUtils
import com.zm.module_common.R
import java.io.Serializable
import java.net.URLDecoder

object KueRouter {

    /**
     * Set by push when changeCurrentLocation is true, and by replace on an empty back stack; back
     * and forward leave it unchanged.
     */
    var currentLocation=""

    /** 记录自定义View的Transition_Name **/
    private const val SHARED_TRANSITION_VIEWS = "SHARED_TRANSITION_VIEWS"

    /**
     * Each navigation method reads this and does nothing while it is null, so it must be assigned
     * before any routing.
     */
    var context: AppCompatActivity? by WeakRef()

    /**
     * Time of the last push that passed the guard; a push at t=1000 blocks another at t=1300 but
     * allows one at t=1500.
     */
    var mLastClickTime: Long = 0L

    const val TIME_INTERVAL = 500

    /**
     * Walks fragments from the last added to the first and returns the first BaseFragment; other
     * fragment types are skipped, and a null entry ends the search with null.
     */
    val currentFragment: BaseFragment?
        get() {
            context?.let {
                val fragments = it.supportFragmentManager.fragments
                for (index in fragments.size - 1 downTo 0) {
                    val fragment: Fragment? = fragments.get(index)
                    if (fragment == null || fragment is BaseFragment) {
                        return fragment as? BaseFragment
                    }
                }
            }
            return null
        }



    /**
     * @param uri 目标页面的链接
     */
    fun pushUri(uri: String?) {
        // Null or empty URIs are ignored; any parse failure, such as a non-numeric "_int" value,
        // is caught and printed, and nothing is pushed.
        if (uri.isNullOrEmpty()) return
        try {
            val path = getRouterByUri(uri)
            val params = getMapByUri(uri)
            push(path, params)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * @param path 目标页面的路由
     * @param params 目标页面的参数
     * 跳转（Push）
     */
    fun push(
            path: String,
            params: Map<String, Any?> = mapOf(),
            animation: Animations = Animations.DEFAULT,
            needPushToBackStack: Boolean = true,
            changeCurrentLocation: Boolean = true
    ) {
        LogUtils.tag("KueRouter").d("push path = " + path)
        LogUtils.tag("KueRouter").d("context = " + BaseActivity.activity)
        val activity = context ?: return
        // 避免重复跳转
        if (Math.abs(System.currentTimeMillis() - mLastClickTime) < TIME_INTERVAL) return
        val transaction = activity.supportFragmentManager.beginTransaction()
        // The timestamp is set before the fragment lookup, so a path that resolves to no fragment
        // still blocks pushes for 500 ms.
        mLastClickTime = System.currentTimeMillis()
        getFragment(path, params)?.let { nextFragment ->
            val fragments = activity.supportFragmentManager.fragments
            // Earlier fragments are hidden, not removed, so they stay in the manager and show
            // again when this transaction is popped.
            for (f in fragments) {
                if (f.isVisible) {
                    transaction.hide(f)
                }
            }
             transaction.add(android.R.id.content, nextFragment)
            if (needPushToBackStack)
                // The entry is named after the path, which is what forward and replace match
                // against.
                transaction.addToBackStack(path)
            setAnimations(animation, transaction)
            transaction.commitAllowingStateLoss()
            if (changeCurrentLocation) currentLocation = path
            LogUtils.tag("HotStartTag").d("跳转页面 push currentLocation =" + currentLocation + ",path=" + path)
        }
    }

    /**
     * @param path 目标页面的路由
     * @param params 目标页面的参数
     * 替换当前页面
     */
    fun replace(path: String, params: Map<String, Any?> = mapOf(), replacePath: String = "") {
        LogUtils.tag("KueRouter").d("replace path = " + path)
        val activity = context ?: return
        getFragment(path, params)?.let { nextFragment ->
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                transaction.replace(android.R.id.content, nextFragment)
                transaction.commitAllowingStateLoss()
                currentLocation = path
            } else {
                val current = activity.supportFragmentManager.getBackStackEntryAt(activity.supportFragmentManager.backStackEntryCount - 1).name
                forward(if (replacePath.isNotEmpty()) replacePath else current, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                push(path, params, Animations.NONE)
            }
        }
    }

    private fun setAnimations(animation: Animations, transaction: FragmentTransaction) {
        when (animation) {
            Animations.NONE -> Unit
            Animations.FADE -> transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            Animations.OPEN -> transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            Animations.CLOSE -> transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            else -> {
                // DEFAULT and any other value not listed above get the slide enter, exit,
                // pop-enter and pop-exit animators.
                transaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
            }
        }
    }

    private fun addSharedElements(pushFragment: Fragment?, transaction: FragmentTransaction, views: Any?) {
        //共享元素动画
        pushFragment?.setSharedElementEnterTransition(TransitionInflater.from(context).inflateTransition(R.transition.change_image_trans))
        pushFragment?.setEnterTransition(TransitionInflater.from(context).inflateTransition(android.R.transition.fade))
        // Each array element is cast to View, so a non-View element throws ClassCastException.
        if (views is Array<*>) {
            for (mView in views) {
                mView as View
                transaction.addSharedElement(mView, mView.transitionName)
            }
        } else if (views is View) {
            transaction.addSharedElement(views, views.transitionName)
        }
    }

    /**
     * 返回上一页
     */
    fun back() {
        val activity = context ?: return
        // Pops only the newest back stack entry.
        activity.supportFragmentManager.popBackStack()
    }

    /**
     * @param path 目标页面的路由
     * @param params 目标页面的参数
     * 获取目标页面的Fragment
     */
    fun getFragment(path: String, params: Map<String, Any?> = mapOf()): Fragment? {
        // Every parameter is copied onto the postcard by its runtime type, e.g. "id" to 5 becomes
        // withInt. String and the boxed numbers are checked before Serializable, because they are
        // Serializable too. Null values match no branch and are skipped. Any failure, including a
        // result that is not a Fragment, yields null.
        return runCatching {
            val postcard = ARouter.getInstance().build(path)
            params.map {
                when (it.value) {
                    is String -> {
                        postcard.withString(it.key, it.value as String)
                    }
                    is List<*> -> {
                        postcard.withStringArrayList(it.key, ArrayList(it.value as List<String>))
                    }
                    is Int -> {
                        postcard.withInt(it.key, it.value as Int)
                    }
                    is Long -> {
                        postcard.withLong(it.key, it.value as Long)
                    }
                    is Double -> {
                        postcard.withDouble(it.key, it.value as Double)
                    }
                    is Short -> {
                        postcard.withShort(it.key, it.value as Short)
                    }
                    is Bundle -> {
                        postcard.withBundle(it.key, it.value as Bundle)
                    }
                    is Float -> {
                        postcard.withFloat(it.key, it.value as Float)
                    }
                    is Boolean -> {
                        postcard.withBoolean(it.key, it.value as Boolean)
                    }
                    is Serializable -> {
                        postcard.withSerializable(it.key, it.value as Serializable)
                    }
                    else -> postcard
                }
            }
            postcard.navigation() as Fragment
        }.getOrNull()
    }


    /**
     * @param path 目标页面的路由
     * @param flags Int (0 或 FragmentManager.POP_BACK_STACK_INCLUSIVE)
     * 退回指定页面
     */
    fun forward(path: String?,flags: Int = 0) {
        LogUtils.tag("KueRouter").d("forward path = " + path)
        // The exception is only built to log the caller's stack trace at error level; it is never
        // thrown.
        val e = RuntimeException()
        e.fillInStackTrace()
        LogUtils.tag("KueRouter").e(e, "forward path")
        val activity = context ?: return
        // 检查目标页是否在返回栈中
        var isInBackStack = false
        var mPath = path
        var mFlags = flags
        // Checks whether any back stack entry has the requested name.
        for (i in 0 until activity.supportFragmentManager.backStackEntryCount) {
            val entry = activity.supportFragmentManager.getBackStackEntryAt(i)
            if (entry.name == path) {
                isInBackStack = true
            }
        }
        // If the path is missing, the oldest entry is popped inclusively, clearing the whole
        // stack: with [A,B,C], forward("X") pops all three, while forward("B") with flags 0 pops
        // only C.
        if (!isInBackStack) {
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                val entry = activity.supportFragmentManager.getBackStackEntryAt(0)
                mPath = entry.name
                mFlags =  FragmentManager.POP_BACK_STACK_INCLUSIVE
            }
        }
        // popBackStack throws after the state is saved, so the pop is deferred to pendingActions.
        if (activity.supportFragmentManager.isStateSaved) {
            val run = Runnable { activity.supportFragmentManager.popBackStack(mPath, mFlags) }
            pendingActions.add(run)
        } else {
            activity.supportFragmentManager.popBackStack(mPath, mFlags)
        }
    }

    /*常用来处理在Activity或者Fragment生命周期内处理简单事件时防止异常使用*/
    private val pendingActions = arrayListOf<Runnable>()
    fun executeAllPending() {
        for (r in pendingActions) {
            r.run()
        }
        // Cleared after the loop, so every queued action runs exactly once per call.
        pendingActions.clear()
    }

    fun go(n: Int) {
    }

    /**
     * 依次构建并导航到给定的路由
     */
    fun init(vararg paths: String) {
        // Navigates each path in the order given; the results are discarded.
        paths.forEach {
            ARouter.getInstance().build(it).navigation()
        }
    }

    fun <T : KueRouterService> service(path: String): T {
        // Unchecked cast: a route that resolves to another type fails with ClassCastException
        // where the result is used.
        return (ARouter.getInstance().build(path).navigation() as T)
    }

    private fun getRouterByUri(uri: String): String {
        return if (uri.contains("?")){
            // Keeps everything before the first "?".
            uri.substring(0, uri.indexOf("?"))
        }else{
            uri
        }
    }

    fun getMapByUri(uri: String): MutableMap<String, Any> {
        LogUtils.tag("B3PushTest").d("uri=$uri")
        val map = mutableMapOf<String, Any>()
        // Without "?", indexOf gives -1, so the whole URI is parsed as parameters.
        val paramString = uri.substring(uri.indexOf("?") + 1)
        if (uri.contains("jumpyket6=2")){
            // Everything after the first "=" in the query part is URL-decoded into the single
            // "url" entry.
            val value = paramString.substring(paramString.indexOf("=") + 1)
            map["url"] = URLDecoder.decode(value)
        } else {
            paramString.split("&").forEach {
                // Pairs need both "=" and "_": the key is the text before the first "_", and the
                // type is the text between it and "=". For example
                // "id_int=5&name_str=a%20b&flag_x=1" gives id=5, name="a b", flag="1".
                if (it.indexOf("=") != -1 && it.indexOf("_") != -1) {
                    val type = it.substring(it.indexOf("_") + 1, it.indexOf("="))
                    val key = it.substring(0, it.indexOf("_"))
                    when (type) {
                        "int" -> map[key] = it.substring(it.indexOf("=") + 1).toInt()
                        "str" -> {
                            val value = it.substring(it.indexOf("=") + 1)
                            map[key] = URLDecoder.decode(value)
                        }
                        else -> map[key] = it.substring(it.indexOf("=") + 1)
                    }
                }
            }
        }
        LogUtils.tag("B3PushTest").d("map=$map")
        return map
    }
}
