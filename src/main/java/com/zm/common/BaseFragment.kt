/*
 * Gives fragments a shared base: it takes the router from the hosting BaseActivity, injects
 * ARouter fields and tracks visibility for lazy loading. Visibility reaches subclasses by two
 * paths. setUserVisibleHint and onViewCreated, used by pager-style hosts, drive
 * onFragmentFirstVisible and onFragmentVisibleChange. onHiddenChanged, used by show/hide
 * transactions, calls onVisible, onHidden and onFragmentBackVisible directly. initVariable resets
 * the flags in onCreate and onDestroyView, so a recreated view counts as first visible again.
 */
package com.zm.common

import android.app.Instrumentation
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.snackbar.Snackbar
import com.zm.common.router.KueRouter
import com.zm.common.util.NotchScreenUtils
import com.zm.common.util.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Title:base fragment
 * Description :Base class for all fragments. Handles common fragment
 * functionality for subclasses.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Assigned in onCreate by casting the context, so the host activity must be a BaseActivity or
     * a ClassCastException is thrown.
     */
    lateinit var router: KueRouter
        protected set

    //记录Fragment是否已经可见
    protected var isFragmentVisible: Boolean = false
    //是否可重用
    protected var isReuseView:Boolean = false
    //是否作为首次可见
    protected var isFirstVisible:Boolean = false
    //根布局view
    protected var rootView: View? = null


    var mLastBackPressed: Long = 0

    companion object {
        @Volatile
        var isPressBackFakeed: Boolean = false
    }

    protected fun canClick(): Boolean {
        // Only accepted calls move the timestamp: if a call is accepted at 0 ms, a call at 3000 ms
        // is refused and the mark stays at 0, and a call at 5000 ms is accepted.
        if (System.currentTimeMillis() - mLastBackPressed < 5000) {
            return false
        }
        mLastBackPressed = System.currentTimeMillis()
        return true
    }

    protected open fun closeSoftInput() {
        val imm = ContextCompat.getSystemService(BaseApplication.app, InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(this.view?.windowToken, 0)
    }

    protected fun closeSoftInputV2() {
        isPressBackFakeed = true
        GlobalScope.launch {
            // Instrumentation key injection cannot run on the main thread, so the back key is sent
            // from a GlobalScope coroutine after a 200 ms pause; the flag is set before the event
            // is sent.
            delay(200)
            Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        router = (context as BaseActivity).mRouter
        ARouter.getInstance().inject(this)
        initVariable()
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs once per view lifetime; if setUserVisibleHint(true) came before the view existed,
        // that call returned early, so the pending visibility is delivered here.
        if(rootView == null){
            rootView = view
            if(userVisibleHint){
                if(isFirstVisible){
                    onFragmentFirstVisible()
                    isFirstVisible = false
                }
                onFragmentVisibleChange(true)
                isFragmentVisible = true
            }
        }
        super.onViewCreated( (if(isReuseView) rootView else view) ?: view, savedInstanceState)
    }


    open fun onVisible() {}
    protected open fun onHidden() {
        closeSoftInput()
    }

    open fun onFragmentVisibleChange(isVisible: Boolean){
        if(isVisible)onVisible()
        else
            onHidden()
    }
    /**
     * 在Fragment首次可见时回调，可用于加载数据，防止每次进入都重复加载数据
     */
    open fun onFragmentFirstVisible() {

    }

    private fun initVariable(){
        isFirstVisible = true
        isFragmentVisible = false
        rootView = null
        isReuseView = true
    }

    protected fun reuseView(isReuse:Boolean){
        isReuseView = isReuse
    }


    open fun onFragmentBackVisible() {

    }


    override fun onDestroyView() {
        // Called before super so the view's window token is still there when the keyboard is
        // hidden.
        closeSoftInput()
        super.onDestroyView()
        initVariable()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        when {
            hidden -> onHidden()
            // This path neither calls onFragmentVisibleChange nor updates isFragmentVisible.
            !hidden -> {
                onVisible()
                onFragmentBackVisible()
            }
        }
    }



    fun toast(message: Int){
        toast(this.getResources().getString(message),Toast.LENGTH_SHORT)
    }

    fun toast(message: String?, duration: Int=Toast.LENGTH_SHORT){
        if(message != null){
            ToastUtils.toast(message, duration, this.activity)
        }

    }

    fun snackbar(view: View?, text:String? = "", duration:Int = Snackbar.LENGTH_LONG){
        if(view != null)
            Snackbar.make(view, text?:"", duration).setAction("Action", null).show()
    }
    open fun onBackPressed(): Boolean {
        return false
    }

    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    open fun supportNotchScreen():Boolean {
        return true
    }

    open fun onBackStackChanged(){
    }

    open fun onLoad(): Int {
        return 0
    }

    open fun setSuccessView(successView: View) {
    }

    fun hardReplaceToActivity(fragment: BaseFragment){
        val activity =  this.activity ?: return
        val fm = activity.supportFragmentManager
        val ft = fm.beginTransaction()

        // The class name is the tag, so an earlier instance of the same class is removed with its
        // own immediate commit before the replace runs on android.R.id.content.
        var history = fm.findFragmentByTag(fragment.javaClass.name)

        if(history != null){
            fm.beginTransaction().remove(history).commitNow()
        }
        ft.replace(android.R.id.content, fragment, fragment.javaClass.name)
        ft.commitAllowingStateLoss()
    }


    fun findColorResInt(@ColorRes colorId: Int): Int{
        return activity!!.resources.getColor(colorId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if(this.supportNotchScreen()){
            // Looks up a view named app_bar in this layout. When the notch size is positive, its
            // top padding is replaced with that size and the other sides are kept.
            val appBar = this.view?.findViewById<View?>(this.resources.getIdentifier("app_bar", "id", context?.packageName))
            appBar?.let {
                val marginTop = NotchScreenUtils.getNotchSize()
                if(marginTop > 0) {
                    appBar.setPadding(appBar.paddingLeft, marginTop, appBar.paddingRight, appBar.paddingBottom)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(rootView == null)return //防止setUserVisibleHint在onCreateView调用前执行

        // Example: when a pager first shows this fragment, onFragmentFirstVisible fires, then
        // onFragmentVisibleChange(true). Leaving it fires onFragmentVisibleChange(false) only
        // because isFragmentVisible was true, and a second false hint does nothing.
        if(isFirstVisible && isVisibleToUser){
            onFragmentFirstVisible()
            isFirstVisible = false
        }
        if(isVisibleToUser){
            onFragmentVisibleChange(true)
            isFragmentVisible = true
            return
        }
        if(isFragmentVisible){
            isFragmentVisible = false
            onFragmentVisibleChange(false)
        }
    }

}
