/*
 * A FrameLayout base for pages of a stack that builds its content on attach and drops its
 * references on detach. On attach it restores saved state, calls createView, hooks a keyboard
 * listener to the subclass's anchor view, calls onCreated, and applies pendingState once. It
 * tracks attachment in its own flag, which overrides isAttachedToWindow, and onMeasure skips the
 * children while that flag is false. Saved state is a Bundle that wraps the superclass state under
 * KEY_SUPER and is kept in savedInstanceState for the next attach.
 */
package app.popup.ui

import app.sdk.android.core.internal.util.KeyboardDetector
import app.sdk.android.core.internal.util.log.LogFactory
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class BaseStackView: FrameLayout {

    private val logger = LogFactory.create("BaseStackView")

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    /**
     * Paging hooks; this class only stores the callback in viewPagerCallback and calls none of
     * them.
     */
    interface ViewPagerCallback {
        fun onPageSelected(page: Int)
        fun onPageScrollStateChanged(state: Int)
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        fun onPageSizeChanged(width: Int, height: Int)
        fun onSwipeEnabledChanged(enabled: Boolean)
        fun onItemRangeChanged(positionStart: Int, itemCount: Int)
    }

    /**
     * True from the start of onAttachedToWindow until the start of onDetachedFromWindow, so the
     * detach hooks already see false.
     */
    var attached = false
        private set

    abstract fun restoreState(bundle: Bundle?)
    abstract fun createView(inflater: LayoutInflater): View?
    abstract fun applyPendingState(pendingState: Any?)

    open val anchorViewUsingByKeyboardDetector: View?
        get() = null

    var parentView: ViewGroup? = null
    var arguments: Bundle? = null
    open val tagName: String
        get() = ""

    open fun onCreated() {}
    open fun onBeforeDetach() {}
    open fun onAfterDetach() {}
    open fun onAttachFinished() {}

    open fun shouldIntercept(): Boolean = false

    var viewPagerCallback: ViewPagerCallback? = null

    var savedInstanceState: Bundle? = null

    var pendingState: Any? = null

    /**
     * restoreState sees savedInstanceState before createView runs; the keyboard detector and
     * onCreated follow only when createView returned a view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true

        restoreState(savedInstanceState)
        val view = createView(LayoutInflater.from(context))
        if (view != null) {
            attachKeyboardDetector(view, savedInstanceState)

            onCreated()
        }

        // attach 시점에 pending 상태가 있으면 꺼내 적용
        pendingState?.let {
            applyPendingState(it)
            pendingState = null
        }
    }

    /**
     * Follows focusedChild down from this view and returns the first view that is itself focused.
     * For example, this, then A whose focusedChild is B, then B focused, returns B; a group with
     * no focused child yields null.
     */
    fun getDeepestFocusedChild(): View? {
        fun find(v: View?): View? {
            if (v == null) return null
            if (v.isFocused) return v // 자기 자신이 포커스면 그대로
            if (v is ViewGroup) return find(v.focusedChild)
            return null
        }
        return find(this)
    }

    open fun onPrepared() {}

    /**
     * Reports the page's own flag rather than the framework's attachment state, and onMeasure
     * depends on it.
     */
    override fun isAttachedToWindow(): Boolean {
        return attached
    }

    override fun dispatchWindowFocusChanged(hasFocus: Boolean) {
        super.dispatchWindowFocusChanged(hasFocus)
    }

    /**
     * Clears the flag before the detach hooks and nulls parentView and arguments before super, so
     * both read null after detach until they are set again.
     */
    override fun onDetachedFromWindow() {
        attached = false
        onBeforeDetach()
        onAfterDetach()
        parentView = null
        arguments = null
        super.onDetachedFromWindow()
    }

    protected var keyboardDetector = KeyboardDetector()

    open fun attachKeyboardDetector(view: View, bundle: Bundle?) {
        // Does nothing when the subclass provides no anchor view.
        val aTarget = anchorViewUsingByKeyboardDetector ?: return
        keyboardDetector.addListener(aTarget, StackKeyboardListener(aTarget, this))
    }

    /** Resizes a page's keyboard anchor [aTarget] as the keyboard shows and hides, logging to the page's logger. */
    class StackKeyboardListener(private val aTarget: View, page: BaseStackView) : KeyboardDetector.KeyboardListener {
        private val logger = page.logger

        override fun onKeyboardChanged(
            isKeyboardVisible: Boolean,
            wholeHeight: Int,
            sHeight: Int,
            navigationBarHeight: Int,
            activityRootTop: Int
        ) {
            logger.log("KeyboardDetector isOpen=$isKeyboardVisible wHeight=$wholeHeight sHieght=$sHeight nHeight=$navigationBarHeight aTop=$activityRootTop")
            val lp = aTarget.layoutParams
            // When the keyboard is open the anchor height is wholeHeight minus activityRootTop,
            // for example 2000 - 80 = 1920 px; when it closes, the height goes back to
            // MATCH_PARENT.
            lp.height = if (isKeyboardVisible) wholeHeight - activityRootTop else ViewGroup.LayoutParams.MATCH_PARENT
            aTarget.requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A detached page skips its children but still sets a size, as View.measure requires.
        if (!isAttachedToWindow) return setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Keeps the Bundle from onSaveInstanceState for restoreState at the next attach and passes the
     * nested super state to FrameLayout; a Bundle without KEY_SUPER is passed on whole.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            this.savedInstanceState = state
            val superState = state.getParcelable<Parcelable>(KEY_SUPER)
            if (superState != null) super.onRestoreInstanceState(superState) else super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // A new Bundle replaces savedInstanceState on every save; it holds the FrameLayout state
        // under KEY_SUPER and is returned as this view's state.
        this.savedInstanceState = Bundle()
        val superState = super.onSaveInstanceState()
        this.savedInstanceState!!.putParcelable(KEY_SUPER, superState)
        return this.savedInstanceState
    }

    private val KEY_SUPER = "bundle_super"
}
