package app.text

import accessibility.ViewCommand
import actionbar.ActionBarMenuListener
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.datastore.core.b_2
import androidx.datastore.core.j1_2
import androidx.datastore.core.m1_2
import androidx.datastore.core.x0_2
import androidx.datastore.core.z0_2
import bottomsheet.EdgeToEdgeCallback
import bottomsheet.SheetDialog
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.Hilt_GeodeApp
import com.google.android.material.behavior.SwipeDismissBehavior
import common.StateListener
import coordinator.ChildLayoutParams
import dagger.hilt.android.internal.managers.ComponentSupplier
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dictionary.TrieDictionary
import emoji.EmojiMetadata
import emoji.ProcessCallback
import helper.TextViewHelper
import java.lang.reflect.Field
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import markup.Node
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuInfo
import menu.MenuModel
import menu.PresenterCallback
import menu.SubMenuModel
import migration.Migration
import pager.PageChangeListener
import sqlite.SqlConnection
import sqlite.SqlDriver
import support.EditTextHelper
import support.SqlProgram
import support.SqlQuery
import support.TrackEventCoroutine
import textutil.TextChecks
import view.InsetsListener
import view.WindowInsetsState
import visitor.NodeHandler
import widget.ActionPresenter
import widget.MenuHoverListener
import widget.ToolbarMenuListener
import widget.ViewListener

/**
 * 通用的成员持有者：kind 决定 target 的类型以及实际起作用的接口方法
 */
class MultiTypeHolder private constructor(@JvmField val kind: Int, @JvmField val target: Any?) :
    ViewCommand, SqlDriver, SqlQuery, InsetsListener, ComponentSupplier, PageChangeListener,
    ProcessCallback, StateListener, ViewListener, PresenterCallback, MenuCallback, MenuHoverListener {
    companion object {
        // 非汉字片段：字母、数字与撇号连成一段，其余字符各自成段
        @JvmStatic
        fun flushSegment(target: StringBuilder, result: ArrayList<String>) {
            val segmentSize = target.length
            if (segmentSize <= 0) {
                return
            }
            // A single character is kept as it is, even when it is not a letter or digit.
            if (1 == segmentSize) {
                result.add(target.toString())
            } else {
                val stringBuilder = StringBuilder()
                // For example, "ab,c1 d" gives "ab", ",", "c1", " ", "d". Spaces and punctuation
                // each become their own segment.
                for (i in 0 until target.length) {
                    val ch = target[i]
                    if (!(Character.isDigit(ch)
                        || Character.isLowerCase(ch)
                        || Character.isUpperCase(ch)
                        || ch == '\''
                        || ch in 'A'..'Z'
                        || ch in 'a'..'z'
                    )
                    ) {
                        if (stringBuilder.isNotEmpty()) {
                            result.add(stringBuilder.toString())
                            stringBuilder.setLength(0)
                        }
                        result.add(ch.toString())
                    } else {
                        stringBuilder.append(ch)
                    }
                }
                if (stringBuilder.isNotEmpty()) {
                    result.add(stringBuilder.toString())
                    stringBuilder.setLength(0)
                }
            }
            target.setLength(0)
        }
    }

    /**
     * kind picks the target type: 2 is a state flow, 29 a HashMap, 4 a LinkedHashMap, and anything
     * else an AtomicInteger.
     */
    constructor(kind: Int) : this(
        kind = kind, target = when (kind) {
            2 -> MutableStateFlow<j1_2>(m1_2.b)
            29 -> HashMap<Any, Any>(32)
            4 -> LinkedHashMap<Any, Any>()
            else -> AtomicInteger(0)
        }
    )

    constructor(target: Any?, kind: Int) : this(kind = kind, target = target)

    // 依据当前缓存状态决定是否替换为新状态
    fun updateVersion(my: j1_2) {
        @Suppress("UNCHECKED_CAST")
        val flow = target as MutableStateFlow<Any?>
        var clock: Any?
        var last: j1_2
        do {
            clock = flow.value
            last = clock as j1_2
            // The initial value and z0_2 are always replaced, and b_2 is replaced only by a state
            // with a larger a. x0_2 is written back unchanged, and any other state stops the
            // update without writing.
            if (last is z0_2 || last == m1_2.b) {
                last = my
            } else if (last is b_2) {
                if (my.a > last.a) {
                    last = my
                }
            } else if (last !is x0_2) {
                androidx.fragment.app.a_2.q()
                return
            }
        } while (!flow.compareAndSet(clock, last))
    }

    fun currentState(): j1_2 {
        val flow = target as MutableStateFlow<*>
        return flow.value as j1_2
    }

    fun addMigration(migration: Migration) {
        val startVersion = migration.startVersion
        val endVersion = migration.endVersion
        @Suppress("UNCHECKED_CAST")
        val edges = target as LinkedHashMap<Int, TreeMap<Int, Migration>>
        var targetMap = edges[startVersion]
        if (targetMap == null) {
            targetMap = TreeMap()
            edges[startVersion] = targetMap
        }
        // A later migration with the same start and end versions replaces the earlier one. TreeMap
        // keeps end versions sorted.
        val hasNewer = targetMap.containsKey(endVersion)
        if (hasNewer) {
            Log.w("ROOM", "Overriding migration " + targetMap[endVersion].toString() + " with " + migration)
        }
        targetMap[endVersion] = migration
    }

    constructor(edges: TrackEventCoroutine) : this(kind = 5, target = edges)

    constructor(layout: LinearLayout, textView: TextView) : this(27, textView)

    constructor(input: EditText) : this(15, EditTextHelper(input))
    constructor(view: TextView) : this(16, TextViewHelper(view))

    constructor(field: Field) : this(10, field) {
        // Access checks are turned off once, at construction.
        field.isAccessible = true
    }

    fun dispatch(node: Node) {
        @Suppress("UNCHECKED_CAST")
        val handlers = target as HashMap<Any, Any?>
        // Lookup uses the exact runtime class, so a handler registered for a superclass is not
        // found. Nodes with no handler are ignored.
        val handler = handlers[node.javaClass] as NodeHandler?
        handler?.handle(node)
    }

    // 汉字片段：在字典树中取最长匹配，"ED" 标记词尾；无匹配时单字成段
    fun matchDictionaryWords(builder: StringBuilder, result: ArrayList<String>) {
        if (builder.length <= 0) return
        val text = builder.toString()
        val segmentedList = ArrayList<String>()
        var start = 0
        while (start < text.length) {
            @Suppress("UNCHECKED_CAST")
            var node: Map<Any, Any?>? = (target as TrieDictionary).getTrieTreeMap() as Map<Any, Any?>?
            var matchedLength = 0
            var depth = 0
            for (i in start until text.length) {
                @Suppress("UNCHECKED_CAST")
                node = node!![text[i]] as Map<Any, Any?>?
                if (node == null) break
                depth++
                val end = node["ED"] as Boolean? ?: false
                if (end) {
                    matchedLength = depth
                }
            }
            // Takes the longest word ending at an "ED" mark, not the first one. With "中国" and
            // "中国人" in the trie, "中国人民" yields "中国人" and then the next word or single character.
            if (matchedLength > 0) {
                segmentedList.add(text.substring(start, start + matchedLength))
                // Subtracting one here balances the start++ below, so start lands right after the
                // matched word.
                start += matchedLength - 1
            } else {
                segmentedList.add(text[start].toString())
            }
            start++
        }
        result.addAll(segmentedList)
        builder.setLength(0)
    }

    fun segment(value: String?): List<String> {
        if (value == null) return emptyList()
        // Empty or whitespace-only input is returned whole as a single segment.
        if (TextChecks.isEmpty(value) || TextChecks.isEmpty(value.trim { it <= ' ' })) return listOf(value)

        val noStripResult = ArrayList<String>()
        val stringBuilder = StringBuilder()
        val chBuilder = StringBuilder()
        for (char in value.toCharArray()) {
            // Each switch between Han and other characters flushes the other buffer first, so
            // segments keep their order in the input.
            if (char in '\u4e00'..'\u9fa5') {
                chBuilder.append(char)
                flushSegment(stringBuilder, noStripResult)
            } else {
                stringBuilder.append(char)
                matchDictionaryWords(chBuilder, noStripResult)
            }
        }
        // Only one buffer can be non-empty here, so the order of these two final flushes does not
        // change the result.
        matchDictionaryWords(chBuilder, noStripResult)
        flushSegment(stringBuilder, noStripResult)
        return noStripResult
    }

    override fun perform(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        if (behavior.v()) {
            val isRtl = view.layoutDirection == 1
            val direction = behavior.d
            // Moves the view one full width in the dismiss direction. Direction 0 in RTL or 1 in
            // LTR moves it to the left.
            view.offsetLeftAndRight(
                if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width
            )
            view.alpha = 0.0f
            return true
        }
        return false
    }

    override fun onMenuItemSelected(menu: MenuModel?, item: MenuItem): Boolean {
        val listener = (target as ActionMenuView).F
        if (listener != null) {
            val toolbar = (listener as ToolbarMenuListener).toolbar
            // The toolbar's own listener is tried first. The window callback, with feature id 0,
            // is used only when it does not handle the item.
            val handled = if (toolbar.L.onMenuItemSelected(item)) {
                true
            } else {
                val itemListener = toolbar.N
                if (itemListener != null) {
                    (itemListener as ActionBarMenuListener).actionBar.windowCallback.onMenuItemSelected(0, item)
                } else {
                    false
                }
            }
            if (handled) {
                return true
            }
        }
        return false
    }

    override fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean) {
        // Closing a submenu also closes its whole root menu before the callback is told.
        if (menu is SubMenuModel) {
            menu.parentMenu.getRootMenu().close(false)
        }
        val callback = (target as ActionPresenter).callback
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun onOpenSubMenu(menu: MenuModel?): Boolean {
        val presenter = target as ActionPresenter
        // The presenter's own menu is never reported as an opened submenu.
        if (menu !== presenter.menu) {
            (menu as SubMenuModel).item!!
            val callback = presenter.callback
            if (callback != null) {
                return callback.onOpenSubMenu(menu)
            }
        }
        return false
    }

    override fun onMenuModeChange(menu: MenuModel?) {
        val callback = (target as ActionMenuView).A
        callback?.onMenuModeChange(menu)
    }

    // 悬停到某一级菜单时，延迟 200ms 处理其下一级菜单
    override fun onItemHoverEnter(menu: MenuModel?, item: MenuEntry?) {
        val popup = target as CascadingPopup
        val handler = popup.handler
        // A null token clears every pending hover callback, including those for other menus.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showingMenus[index] as MenuInfo).menu) {
                break
            }
            index++
        }
        // A menu that is not in the showing list gets no delayed work.
        if (index == -1) {
            return
        }
        index++
        val nextInfo = if (index < showingMenus.size) showingMenus[index] as MenuInfo else null
        handler.postAtTime(
            androidx.room.q0_2(this, nextInfo, item, menu),
            menu,
            SystemClock.uptimeMillis() + 200L
        )
    }

    override fun onItemHoverExit(menu: MenuModel?, item: MenuItem?) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun bindTo(statement: SqlProgram) {
        val query = target as androidx.room.driver.e_2
        val length = query.i.size
        // Bind positions are 1-based, so slot 0 of the type and value arrays is never bound. Type
        // codes other than 1 to 5 are skipped.
        for (index in 1 until length) {
            when (query.i[index]) {
                1 -> statement.bindLong(index, query.j[index])
                2 -> statement.bindDouble(index, query.k[index])
                3 -> statement.bindString(index, query.l[index]!!)
                4 -> statement.bindBlob(index, query.m[index]!!)
                5 -> statement.bindNull(index)
            }
        }
    }

    override fun getSql(): String {
        return (target as androidx.room.driver.e_2).e
    }

    override fun get(): Any {
        // Each call builds a new component.
        val module = ApplicationContextModule(target as Hilt_GeodeApp)
        return AppComponentImpl(module)
    }

    override fun getResult(): Any = this

    override fun filtering(
        range: CharSequence,
        start: Int,
        end: Int,
        sizeFilter: EmojiMetadata,
    ): Boolean {
        val t1 = range.subSequence(start, end)
        val t2 = target as String?
        if (TextUtils.equals(t1, t2)) {
            // Keeps the low two bits and sets the value 4. For example, flags 11 becomes 7.
            sizeFilter.flags = sizeFilter.flags and 3 or 4
            // Returning false stops at the first range equal to target.
            return false
        }
        return true
    }

    override fun open(sql: String): SqlConnection {
        return androidx.room.driver.a_2((target as TrackEventCoroutine).getWritableDatabase())
    }

    override fun onPageScrollStateChanged(state: Int) = Unit

    override fun onPageSelected(position: Int) = Unit

    override fun onPageScrolled(position: Int, positionOffset: Float) = Unit

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        when (kind) {
            8 -> {
                val dialog = target as SheetDialog
                val callback = dialog.edgeToEdgeCallback
                // The old callback is removed before the new one is created, so the behavior never
                // holds two edge-to-edge callbacks.
                if (callback != null) {
                    dialog.behavior.W.remove(callback)
                }
                val newCallback = EdgeToEdgeCallback(dialog.container, insets)
                dialog.edgeToEdgeCallback = newCallback
                newCallback.setWindow(dialog.window)
                val behavior = dialog.behavior
                val current = dialog.edgeToEdgeCallback
                val callbacks = behavior.W
                if (!callbacks.contains(current)) {
                    callbacks.add(current)
                }
                return insets
            }
            else -> {
                val impl = insets.impl
                val layout = target as CoordinatorLayout
                // Equal insets are ignored, so repeated dispatches do not request another layout.
                if (!Objects.equals(layout.s, insets)) {
                    layout.s = insets
                    val hasTopInset = insets.getSystemWindowInsetTop() > 0
                    layout.t = hasTopInset
                    // Drawing is skipped only when there is no top inset and no background to
                    // draw.
                    layout.setWillNotDraw(!hasTopInset && layout.background == null)
                    if (!impl.isConsumed()) {
                        val childCount = layout.childCount
                        for (i in 0 until childCount) {
                            val child = layout.getChildAt(i)
                            if (child.fitsSystemWindows
                                && (child.layoutParams as ChildLayoutParams).behavior != null
                                && impl.isConsumed()
                            ) {
                                break
                            }
                        }
                    }
                    layout.requestLayout()
                }
                return insets
            }
        }
    }
}
