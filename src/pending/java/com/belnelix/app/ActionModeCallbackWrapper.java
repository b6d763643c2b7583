/*
 * Holds four untyped fields whose meaning depends on the constructor used. One constructor reads a
 * glyph list in FlatBuffers layout into a char table and a MetadataNode tree. The int constructor
 * sets up either a map, list and set for dependency ordering (type 4) or a group of sparse maps.
 * The action mode callbacks wrap the mode, menu and items so the ActionMode.Callback in callback
 * can be driven through CompatActionMode, reusing mode and menu wrappers.
 */
package com.belnelix.app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import actionmode.ActionModeCallback;
import actionmode.ActionModeWrapper;
import actionmode.CompatActionMode;
import appmenu.InternalMenu;
import appmenu.MenuItemWrapper;
import appmenu.MenuWrapper;
import collection.KeyValueArray;
import collection.KeyValueArrayMap;
import collection.LongKeyArray;
import emoji.EmojiGlyph;
import emoji.MetadataNode;
import flatbuffer.GlyphEntry;
import flatbuffer.GlyphList;
import com.belnelix.app.logging.AppLogger;
import menuitem.CompatMenuItem;
import pool.SimpleObjectPool;
import app.core.RuntimeSupport;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;

public final class ActionModeCallbackWrapper implements ActionModeCallback {
    public Object callback;
    public Object context;
    public Object wrappers;
    public Object target;

    public ActionModeCallbackWrapper(Typeface typeface, GlyphList glyphList) {
        this.target = typeface;
        this.callback = glyphList;
        wrappers = new MetadataNode(1024);
        // Length of the glyph vector stored in field 6 of the list table.
        int listOffset = glyphList.fieldOffset(6);
        int glyphCount;
        // A field offset of 0 means the vector is absent and the count is 0; otherwise the int at
        // the field is a relative offset to the vector, whose first int is its length.
        if (listOffset != 0) {
            int vectorPosition = listOffset + glyphList.position;
            int vectorStart = ((ByteBuffer) glyphList.buffer).getInt(vectorPosition) + vectorPosition;
            glyphCount = ((ByteBuffer) glyphList.buffer).getInt(vectorStart);
        } else {
            glyphCount = 0;
        }
        // Two chars per glyph, so an id that needs a surrogate pair still fits; for 3 glyphs the
        // array holds 6 chars and glyph 1 writes at index 2.
        context = new char[glyphCount * 2];
        // The same vector length is read again and bounds the loop, so it matches the array size
        // above.
        int countOffset = glyphList.fieldOffset(6);
        int count;
        if (countOffset != 0) {
            int vectorPosition = countOffset + glyphList.position;
            int vectorStart = ((ByteBuffer) glyphList.buffer).getInt(vectorPosition) + vectorPosition;
            count = ((ByteBuffer) glyphList.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            EmojiGlyph glyph = new EmojiGlyph(this, index);
            GlyphEntry idEntry = glyph.getEntry();
            int idOffset = idEntry.fieldOffset(4);
            // A missing id field writes code point 0; an id below 0x10000 fills only the first of
            // its two slots, leaving the second as the default zero char.
            Character.toChars(idOffset != 0 ? ((ByteBuffer) idEntry.buffer).getInt(idOffset + idEntry.position) : 0, (char[]) context, index * 2);
            GlyphEntry lengthEntry = glyph.getEntry();
            int codepointsOffset = lengthEntry.fieldOffset(16);
            int codepointLength;
            if (codepointsOffset != 0) {
                int vectorPosition = codepointsOffset + lengthEntry.position;
                int vectorStart = ((ByteBuffer) lengthEntry.buffer).getInt(vectorPosition) + vectorPosition;
                codepointLength = ((ByteBuffer) lengthEntry.buffer).getInt(vectorStart);
            } else {
                codepointLength = 0;
            }
            // A glyph whose codepoint vector is missing or empty fails this check, since its
            // length would be 0.
            RuntimeSupport.checkArgument(codepointLength > 0, "invalid metadata codepoint length");
            MetadataNode root = (MetadataNode) wrappers;
            GlyphEntry rangeEntry = glyph.getEntry();
            int rangeOffset = rangeEntry.fieldOffset(16);
            int rangeLength;
            if (rangeOffset != 0) {
                int vectorPosition = rangeOffset + rangeEntry.position;
                int vectorStart = ((ByteBuffer) rangeEntry.buffer).getInt(vectorPosition) + vectorPosition;
                rangeLength = ((ByteBuffer) rangeEntry.buffer).getInt(vectorStart);
            } else {
                rangeLength = 0;
            }
            // put receives 0 and the codepoint count minus 1 as its range; for a 2-codepoint glyph
            // that is 0 and 1.
            root.put(glyph, 0, rangeLength - 1);
        }
    }

    /**
     * Looks up the menu wrapper in target by the original menu and creates it only once, so create
     * and prepare pass the same MenuWrapper to the callback.
     */
    @Override
    public boolean onCreateActionMode(CompatActionMode actionMode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.callback;
        ActionModeWrapper wrapper = getActionModeWrapper(actionMode);
        KeyValueArray menus = (KeyValueArray) this.target;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper((Context) context, (InternalMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu);
    }

    @Override
    public void onDestroyActionMode(CompatActionMode actionMode) {
        ((ActionMode.Callback) callback).onDestroyActionMode(getActionModeWrapper(actionMode));
    }

    @Override
    public boolean onActionItemClicked(CompatActionMode actionMode, MenuItem item) {
        // Menu items are not cached: every click builds a new MenuItemWrapper around the item.
        return ((ActionMode.Callback) callback).onActionItemClicked(getActionModeWrapper(actionMode), new MenuItemWrapper((Context) context, (CompatMenuItem) item));
    }

    @Override
    public boolean onPrepareActionMode(CompatActionMode actionMode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.callback;
        ActionModeWrapper wrapper = getActionModeWrapper(actionMode);
        KeyValueArray menus = (KeyValueArray) this.target;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper((Context) context, (InternalMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onPrepareActionMode(wrapper, wrappedMenu);
    }

    /** Depth-first walk that appends each node after all of its dependencies. */
    public void addInDependencyOrder(Object node, ArrayList list, HashSet set) {
        // list holds finished nodes and set holds nodes on the current path, so reaching a node
        // already in set means a cycle. With A depending on B and B on C, the list ends as C, B,
        // A.
        if (list.contains(node)) {
            return;
        }
        if (!set.contains(node)) {
            set.add(node);
            ArrayList dependencies = (ArrayList) ((KeyValueArray) context).get(node);
            if (dependencies != null) {
                int size = dependencies.size();
                for (int i = 0; i < size; i++) {
                    addInDependencyOrder(dependencies.get(i), list, set);
                }
            }
            // Removing the node before appending lets a later branch reach it again without a
            // false cycle report; the list check above then skips it.
            set.remove(node);
            list.add(node);
            return;
        }
        okhttp3.a_2.y("This graph contains cyclic dependencies");
    }

    /**
     * Searches the cached wrappers by identity of the wrapped mode and adds a new one when none
     * matches, so each CompatActionMode maps to one ActionModeWrapper; the search is linear in the
     * number cached.
     */
    public ActionModeWrapper getActionModeWrapper(CompatActionMode actionMode) {
        ArrayList list = (ArrayList) wrappers;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ActionModeWrapper wrapper = (ActionModeWrapper) list.get(i);
            if (wrapper != null && wrapper.wrapped == actionMode) {
                return wrapper;
            }
        }
        ActionModeWrapper wrapper = new ActionModeWrapper((Context) context, actionMode);
        list.add(wrapper);
        return wrapper;
    }

    /**
     * Type 4 puts a KeyValueArray in context, the form addInDependencyOrder reads dependencies
     * from, with a list and set alongside; any other value fills the fields with sparse and
     * long-keyed maps.
     */
    public ActionModeCallbackWrapper(int type) {
        switch (type) {
            case 4:
                callback = new SimpleObjectPool(10);
                context = new KeyValueArray(0);
                wrappers = new ArrayList<>();
                target = new HashSet<>();
                return;
            default:
                callback = new KeyValueArrayMap(0);
                context = new SparseArray<>();
                wrappers = new LongKeyArray();
                target = new KeyValueArrayMap(0);
                return;
        }
    }

    public ActionModeCallbackWrapper(ViewGroup root, View view, TextView firstText, TextView secondText, View lastView) {
        this.callback = view;
        this.context = firstText;
        this.wrappers = secondText;
        this.target = lastView;
    }

    public ActionModeCallbackWrapper() {}
}
