/*
 * Loads the built-in summary templates and the translation prompt from JSON assets with Gson.
 * getTemplates is the entry for templates: it returns the volatile cache, or under the singleton's
 * lock parses the asset once, maps each payload to a new SummaryTemplateEntity and stores the list
 * for every later caller. loadTranslationPrompt parses its asset again on each call and rejects a
 * null parse. Both loaders send any I/O or parse failure out through rethrowUnchecked as the
 * original throwable.
 */
package com.belnelix.app.service.summary;

import android.content.Context;

import com.belnelix.app.data.local.database.SummaryTemplateEntity;
import com.belnelix.app.data.local.database.SummaryTemplateType;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

public final class BuiltInTemplates {
    public static final BuiltInTemplates INSTANCE = new BuiltInTemplates();
    private static final String BUILT_IN_TEMPLATES_ASSET_FILE = "summary_templates/built_in_templates.json";
    private static final String TRANSLATION_PROMPT_ASSET_FILE = "summary_templates/translation_prompt.json";
    public static final Gson GSON = new Gson();
    /**
     * Gson needs the full generic list type, since the List class alone does not give the element
     * type; the loop below casts each element to BuiltInTemplatePayload.
     */
    public static final Type LIST_TYPE = new BuiltInTemplatePayloadListType().getType();
    /**
     * Set only by getTemplates; volatile so its lock-free read sees a list that was fully built
     * before it was stored.
     */
    public static volatile ArrayList<SummaryTemplateEntity> cachedTemplates;
    public static volatile TranslationPromptPayload cachedTranslationPrompt;

    /**
     * Reads the whole asset as UTF-8 text, parses it into payloads and builds one entity per
     * payload with 0L as the first argument; the two System.currentTimeMillis() calls are made
     * separately, so the two times can differ by a millisecond.
     */
    public static ArrayList<SummaryTemplateEntity> loadBuiltInTemplates(Context context) {
        try {
            InputStream inputStream = context.getAssets().open(BUILT_IN_TEMPLATES_ASSET_FILE);
            Charset charset = Charsets.UTF_8;
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String json;
            // If reading fails, closeFinally closes the reader and adds any close error to the
            // first one as suppressed, so the read error is the one thrown; on success the reader
            // is closed just below.
            try {
                json = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(bufferedReader, e);
                }
            }
            bufferedReader.close();
            List list = (List) GSON.fromJson(json, LIST_TYPE);
            // A null parse result is treated as an empty list
            Iterable iterable = (Iterable) (list == null ? CollectionsKt.emptyList() : list);
            // Sizes the list to the payload count when the iterable is a Collection, or 10
            // otherwise.
            int initialCapacity = CollectionsKt.collectionSizeOrDefault(iterable, 10);
            ArrayList<SummaryTemplateEntity> arrayList = new ArrayList<>(initialCapacity);
            for (BuiltInTemplatePayload payload : (Iterable<BuiltInTemplatePayload>) iterable) {
                String key = payload.getKey();
                Map<String, String> displayNameLocalized = payload.getDisplayNameLocalized();
                Map<String, String> industryLocalized = payload.getIndustryLocalized();
                String systemPrompt = payload.getSystemPrompt();
                String userPrompt = payload.getUserPrompt();
                Map<String, String> builtInOutputTemplates = payload.getBuiltInOutputTemplates();
                String icon = payload.getIcon();
                int sortOrder = payload.getSortOrder();
                String type = payload.getType();
                SummaryTemplateType summaryTemplateType;
                // A type string matching no constant falls back to DEFAULT rather than failing the
                // whole load, so "FOO" gives DEFAULT; a null type is not caught here and ends the
                // load.
                try {
                    summaryTemplateType = SummaryTemplateType.valueOf(type);
                } catch (IllegalArgumentException e) {
                    summaryTemplateType = SummaryTemplateType.DEFAULT;
                }
                String iconColor = payload.getIconColor();
                String iconBackgroundColor = payload.getIconBackgroundColor();
                arrayList.add(new SummaryTemplateEntity(0L, key, displayNameLocalized, industryLocalized, systemPrompt,
                        userPrompt, builtInOutputTemplates, null, icon, sortOrder, summaryTemplateType, false,
                        System.currentTimeMillis(), System.currentTimeMillis(), iconColor, iconBackgroundColor));
            }
            return arrayList;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static TranslationPromptPayload loadTranslationPrompt(Context context) {
        try {
            InputStream inputStream = context.getAssets().open(TRANSLATION_PROMPT_ASSET_FILE);
            Charset charset = Charsets.UTF_8;
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String json;
            try {
                json = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(bufferedReader, e);
                }
            }
            bufferedReader.close();
            TranslationPromptPayload payload = GSON.fromJson(json,
                    TranslationPromptPayload.class);
            // Unlike the template list, which becomes empty on a null parse, a null here, as from
            // an empty asset, is an error.
            if (payload == null) {
                throw new TranslationPromptLoadException("translation_prompt.json 解析为空");
            }
            return payload;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * A failed load throws before the cache is set, so the next call tries again. Each caller gets
     * the same mutable ArrayList, so changing it changes the cache for everyone; the application
     * context is used only to open the asset.
     */
    public final List<SummaryTemplateEntity> getTemplates(Context context) {
        ArrayList<SummaryTemplateEntity> arrayList = cachedTemplates;
        if (arrayList != null) {
            return arrayList;
        }
        synchronized (this) {
            // Checked again inside the lock, so when threads race on the first call only one of
            // them parses the asset.
            ArrayList<SummaryTemplateEntity> arrayList2 = cachedTemplates;
            if (arrayList2 != null) {
                return arrayList2;
            }
            Context applicationContext = context.getApplicationContext();
            ArrayList<SummaryTemplateEntity> loadedTemplates = loadBuiltInTemplates(applicationContext);
            cachedTemplates = loadedTemplates;
            return loadedTemplates;
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves as it is; the
        // RuntimeException return type lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }
}
