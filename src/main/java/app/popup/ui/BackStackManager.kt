package app.popup.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Stack of page records. Pages are attached and records pushed through [performTransaction]; the
 * stack and its observers are dropped when [lifecycle] is destroyed.
 */
class BackStackManager(lifecycle: Lifecycle) {

    interface StackObserver {
        fun onRecordPushed(stackRecord: BackStackRecord, index: Int)
        fun onRecordPopped(stackRecord: BackStackRecord, index: Int)
    }

    class BackStackRecord(val id: String, val page: BaseStackView?)

    /** Actions added by a transaction's block; they run in order once the block returns. */
    inner class Transaction {
        val actions: MutableList<Action> = ArrayList()
        internal val attachedPages = ArrayList<BaseStackView>()

        internal fun push(record: BackStackRecord) {
            records += record
            observers.toList().forEach { it.onRecordPushed(record, records.lastIndex) }
        }
    }

    abstract class Action(val transaction: Transaction) {
        abstract fun run()
    }

    val observers: MutableList<StackObserver> = ArrayList()
    private val records = ArrayList<BackStackRecord>()

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                records.clear()
                observers.clear()
            }
        })
    }

    fun performTransaction(block: Transaction.() -> Unit) {
        Transaction().apply(block).actions.forEach { it.run() }
    }

    fun canHandleBackPress(): Boolean = records.size > 1

    fun currentRecord(): BackStackRecord? = records.lastOrNull()

    /** Pops the top record and detaches its page while more than one record stands. */
    fun handleBackPress(): Boolean {
        if (!canHandleBackPress()) return false
        val index = records.lastIndex
        val record = records.removeAt(index)
        record.page?.let { it.parentView?.removeView(it) }
        observers.toList().forEach { it.onRecordPopped(record, index) }
        return true
    }
}

/** Adds [page] to [container], filling it, with the page's attach hooks around the add. */
class AttachPageAction(
    transaction: BackStackManager.Transaction,
    private val page: BaseStackView,
    private val container: ViewGroup,
    private val arguments: Bundle? = null
) : BackStackManager.Action(transaction) {
    override fun run() {
        page.parentView = container
        arguments?.let { page.arguments = it }
        page.onPrepared()
        container.addView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        page.onAttachFinished()
        transaction.attachedPages += page
    }
}

/** Pushes the record [id] of the page this transaction attached under that tag name. */
class PushRecordAction(transaction: BackStackManager.Transaction, private val id: String) :
    BackStackManager.Action(transaction) {
    override fun run() {
        transaction.push(BackStackManager.BackStackRecord(id, transaction.attachedPages.lastOrNull { it.tagName == id }))
    }
}
