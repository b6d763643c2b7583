/*
 * Maps language codes, from callers or from the device locale, onto one fixed table of supported
 * languages, and picks a language's display name for the current UI language.
 * normalizeLanguageCode does the matching; findLanguageByCode and getSystemLanguageCode both go
 * through it, so a code they return is spelled exactly as in the table. The object keeps no
 * mutable state, and the table is built once and shared by every caller.
 */
package app.locale

import android.content.Context
import android.os.LocaleList
import com.belnelix.app.data.model.Language

object LanguageUtil {

    /**
     * Each entry carries a code, then names in English, Chinese and Japanese. Most codes are bare
     * base languages, so a regional tag such as "pt-BR" can fall back to its prefix; "zh-CN" is
     * the one entry with a region, and "haw" and "yue" have three letters.
     */
    val supportedLanguages = listOf(
        Language("en", "English", "英语", "英語", true),
        Language("zh-CN", "Chinese", "中文", "中国語", true),
        Language("de", "German", "德语", "ドイツ語", true),
        Language("es", "Spanish", "西班牙语", "スペイン語", true),
        Language("ru", "Russian", "俄语", "ロシア語", true),
        Language("ko", "Korean", "韩语", "韓国語", true),
        Language("fr", "French", "法语", "フランス語", true),
        Language("ja", "Japanese", "日语", "日本語", true),
        Language("pt", "Portuguese", "葡萄牙语", "ポルトガル語", true),
        Language("tr", "Turkish", "土耳其语", "トルコ語", true),
        Language("pl", "Polish", "波兰语", "ポーランド語", true),
        Language("ca", "Catalan", "加泰罗尼亚语", "カタロニア語", true),
        Language("nl", "Dutch", "荷兰语", "オランダ語", true),
        Language("ar", "Arabic", "阿拉伯语", "アラビア語", true),
        Language("sv", "Swedish", "瑞典语", "スウェーデン語", true),
        Language("it", "Italian", "意大利语", "イタリア語", true),
        Language("id", "Indonesian", "印尼语", "インドネシア語", true),
        Language("hi", "Hindi", "印地语", "ヒンディー語", true),
        Language("fi", "Finnish", "芬兰语", "フィンランド語", true),
        Language("vi", "Vietnamese", "越南语", "ベトナム語", true),
        Language("he", "Hebrew", "希伯来语", "ヘブライ語", true),
        Language("uk", "Ukrainian", "乌克兰语", "ウクライナ語", true),
        Language("el", "Greek", "希腊语", "ギリシャ語", true),
        Language("ms", "Malay", "马来语", "マレー語", true),
        Language("cs", "Czech", "捷克语", "チェコ語", true),
        Language("ro", "Romanian", "罗马尼亚语", "ルーマニア語", true),
        Language("da", "Danish", "丹麦语", "デンマーク語", true),
        Language("hu", "Hungarian", "匈牙利语", "ハンガリー語", true),
        Language("ta", "Tamil", "泰米尔语", "タミル語", true),
        Language("no", "Norwegian", "挪威语", "ノルウェー語", true),
        Language("th", "Thai", "泰语", "タイ語", true),
        Language("ur", "Urdu", "乌尔都语", "ウルドゥー語", true),
        Language("hr", "Croatian", "克罗地亚语", "クロアチア語", true),
        Language("bg", "Bulgarian", "保加利亚语", "ブルガリア語", true),
        Language("lt", "Lithuanian", "立陶宛语", "リトアニア語", true),
        Language("la", "Latin", "拉丁语", "ラテン語", true),
        Language("mi", "Maori", "毛利语", "マオリ語", true),
        Language("ml", "Malayalam", "马拉雅拉姆语", "マラヤーラム語", true),
        Language("cy", "Welsh", "威尔士语", "ウェールズ語", true),
        Language("sk", "Slovak", "斯洛伐克语", "スロバキア語", true),
        Language("te", "Telugu", "泰卢固语", "テルグ語", true),
        Language("fa", "Persian", "波斯语", "ペルシャ語", true),
        Language("lv", "Latvian", "拉脱维亚语", "ラトビア語", true),
        Language("bn", "Bengali", "孟加拉语", "ベンガル語", true),
        Language("sr", "Serbian", "塞尔维亚语", "セルビア語", true),
        Language("az", "Azerbaijani", "阿塞拜疆语", "アゼルバイジャン語", true),
        Language("sl", "Slovenian", "斯洛文尼亚语", "スロベニア語", true),
        Language("kn", "Kannada", "卡纳达语", "カンナダ語", true),
        Language("et", "Estonian", "爱沙尼亚语", "エストニア語", true),
        Language("mk", "Macedonian", "马其顿语", "マケドニア語", true),
        Language("br", "Breton", "布列塔尼语", "ブルトン語", true),
        Language("eu", "Basque", "巴斯克语", "バスク語", true),
        Language("is", "Icelandic", "冰岛语", "アイスランド語", true),
        Language("hy", "Armenian", "亚美尼亚语", "アルメニア語", true),
        Language("ne", "Nepali", "尼泊尔语", "ネパール語", true),
        Language("mn", "Mongolian", "蒙古语", "モンゴル語", true),
        Language("bs", "Bosnian", "波斯尼亚语", "ボスニア語", true),
        Language("kk", "Kazakh", "哈萨克语", "カザフ語", true),
        Language("sq", "Albanian", "阿尔巴尼亚语", "アルバニア語", true),
        Language("sw", "Swahili", "斯瓦希里语", "スワヒリ語", true),
        Language("gl", "Galician", "加利西亚语", "ガリシア語", true),
        Language("mr", "Marathi", "马拉地语", "マラーティー語", true),
        Language("pa", "Punjabi", "旁遮普语", "パンジャーブ語", true),
        Language("si", "Sinhala", "僧伽罗语", "シンハラ語", true),
        Language("km", "Khmer", "高棉语", "クメール語", true),
        Language("sn", "Shona", "绍纳语", "ショナ語", true),
        Language("yo", "Yoruba", "约鲁巴语", "ヨルバ語", true),
        Language("so", "Somali", "索马里语", "ソマリ語", true),
        Language("af", "Afrikaans", "南非荷兰语", "アフリカーンス語", true),
        Language("oc", "Occitan", "奥克语", "オック語", true),
        Language("ka", "Georgian", "格鲁吉亚语", "グルジア語", true),
        Language("be", "Belarusian", "白俄罗斯语", "ベラルーシ語", true),
        Language("tg", "Tajik", "塔吉克语", "タジク語", true),
        Language("sd", "Sindhi", "信德语", "シンド語", true),
        Language("gu", "Gujarati", "古吉拉特语", "グジャラート語", true),
        Language("am", "Amharic", "阿姆哈拉语", "アムハラ語", true),
        Language("yi", "Yiddish", "意第绪语", "イディッシュ語", true),
        Language("lo", "Lao", "老挝语", "ラオス語", true),
        Language("uz", "Uzbek", "乌兹别克语", "ウズベク語", true),
        Language("fo", "Faroese", "法罗语", "フェロー語", true),
        Language("ht", "Haitian Creole", "海地克里奥尔语", "ハイチ・クレオール語", true),
        Language("ps", "Pashto", "普什图语", "パシュトー語", true),
        Language("tk", "Turkmen", "土库曼语", "トルクメン語", true),
        Language("nn", "Nynorsk", "新挪威语", "ニーノシュク", true),
        Language("mt", "Maltese", "马耳他语", "マルタ語", true),
        Language("sa", "Sanskrit", "梵语", "サンスクリット語", true),
        Language("lb", "Luxembourgish", "卢森堡语", "ルクセンブルク語", true),
        Language("my", "Myanmar", "缅甸语", "ビルマ語", true),
        Language("bo", "Tibetan", "藏语", "チベット語", true),
        Language("tl", "Tagalog", "他加禄语", "タガログ語", true),
        Language("mg", "Malagasy", "马达加斯加语", "マダガスカル語", true),
        Language("as", "Assamese", "阿萨姆语", "アッサム語", true),
        Language("tt", "Tatar", "鞑靼语", "タタール語", true),
        Language("haw", "Hawaiian", "夏威夷语", "ハワイ語", true),
        Language("ln", "Lingala", "林加拉语", "リンガラ語", true),
        Language("ha", "Hausa", "豪萨语", "ハウサ語", true),
        Language("ba", "Bashkir", "巴什基尔语", "バシキール語", true),
        Language("jw", "Javanese", "爪哇语", "ジャワ語", true),
        Language("su", "Sundanese", "巽他语", "スンダ語", true),
        Language("yue", "Cantonese", "粤语", "広東語", true)
    )

    /** The language list under the name the decompiled Java callers use. */
    @JvmField
    val LANGUAGES = supportedLanguages

    /**
     * Exposed as a static method so Java code can call it without going through the object
     * instance.
     */
    @JvmStatic
    fun getLocalizedName(context: Context, language: Language): String {
        // Only the first locale of the current configuration decides the name. For example, a
        // Japanese UI asking for the "de" entry gets "ドイツ語", and any Chinese region gets the
        // Chinese column.
        return when (context.resources.configuration.locales.get(0).language) {
            "zh" -> language.displayNameChinese
            "ja" -> language.displayNameJapanese.takeIf { it.isNotBlank() }
                ?: language.displayName
            else -> language.displayName
        }
    }

    /**
     * Returns a code spelled exactly as in the table, or null when nothing fits; blank or null
     * input gives null.
     */
    fun normalizeLanguageCode(code: String?): String? {
        if (code == null) return null
        // Underscores become hyphens so Java-style tags such as "pt_BR" are handled like "pt-BR".
        val normalized = code.trim().replace('_', '-')
        if (normalized.isEmpty()) return null

        // A case-insensitive exact match wins first, so "ZH-cn" returns the table spelling
        // "zh-CN".
        supportedLanguages.firstOrNull { it.code.equals(normalized, ignoreCase = true) }?.let {
            return it.code
        }

        val lower = normalized.lowercase()
        when {
            // Bare "zh" and the simplified regions or script ("zh-SG", "zh-Hans-…") all map to the
            // single "zh-CN" entry.
            lower == "zh" || lower.startsWith("zh-cn") || lower.startsWith("zh-sg") || lower.startsWith("zh-hans") -> {
                return "zh-CN"
            }
            // Hong Kong and Macau tags map to Cantonese, for example "zh_HK" becomes "yue".
            lower.startsWith("zh-hk") || lower.startsWith("zh-mo") || lower == "yue" -> {
                return "yue"
            }
        }

        // Fall back to the base language part, e.g. "pt-BR" -> "pt"
        val prefix = lower.substringBefore('-')
        // Compares only the part before the first hyphen. "pt-BR" gives "pt". "zh-TW" gives null,
        // because its prefix "zh" is no code in the table.
        return supportedLanguages.firstOrNull { it.code.equals(prefix, ignoreCase = true) }?.code
    }

    /**
     * Because normalization already returns a table spelling, this lookup finds that entry. For
     * example, "pt_BR" yields the Portuguese entry, and unknown input yields null.
     */
    fun findLanguageByCode(code: String): Language? {
        val normalized = normalizeLanguageCode(code) ?: return null
        return supportedLanguages.find { it.code.equals(normalized, ignoreCase = true) }
    }

    /**
     * Never returns null: unmatched system locales end at "en".
     */
    fun getSystemLanguageCode(): String {
        val systemLocale = LocaleList.getDefault()[0]
        // The language part is taken from the BCP 47 tag, so a script-tagged locale such as
        // "zh-Hant-TW" still yields "zh".
        val systemLanguage = systemLocale.toLanguageTag().substringBefore('-')
        val region = systemLocale.country
        if (systemLanguage == "zh") {
            // Only HK and MO count as traditional here; Taiwan and every other Chinese region fall
            // through to "zh-CN".
            val isTraditional = region == "HK" || region == "MO"
            return if (isTraditional) {
                findLanguageByCode("yue")?.code ?: "zh-CN"
            } else {
                "zh-CN"
            }
        }
        // An empty country still produces a trailing hyphen, as in "en-". When the full-code
        // lookup finds nothing, the base language is tried through findLanguageByCode: "pt" with
        // region "BR" ends as "pt", and an unsupported language ends as "en".
        val fullCode = "$systemLanguage-$region"
        return supportedLanguages.find { it.code == fullCode.lowercase() }?.code
            ?: findLanguageByCode(systemLanguage)?.code
            ?: "en"

    }

}
