package com.ms.engage.utils

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.ms.engage.Engage
import com.ms.engage.datetimepicker.SlideDateTimeListener
import com.ms.engage.datetimepicker.SlideDateTimePicker
import com.ms.engage.model.QuestionsModel
import com.ms.engage.model.QuizSurveyModel
import com.ms.engage.ui.MediaCategoryModel
import io.noties.markwon.Markwon
import io.noties.markwon.inlineparser.MarkwonInlineParser
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import org.commonmark.parser.InlineParserFactory

@SuppressLint("DefaultLocale")
object KUtility {
    /**
     * Starts null, and nothing in this object assigns it. Callers must handle null.
     */
    @JvmField
    var markWon: Markwon? = null
    // Time zone name to country name with its dialing code
    @JvmField
    val cacheMap = HashMap<String, String>()
    /**
     * Nullable and mutable. Code elsewhere may replace or clear it, so check for null before use.
     */
    @JvmField
    var locales: ArrayList<String?>? = ArrayList()
    /**
     * Nullable, like locales. It starts as an empty map.
     */
    @JvmField
    var localesHashMap: HashMap<String, String?>? = HashMap()
    /**
     * Built in the init block, with the mention and hashtag processors added to the inline parser.
     */
    @JvmField
    val inlineParserFactory: InlineParserFactory

    /**
     * Exposed as a static method so Java callers can invoke it without going through INSTANCE.
     */
    @JvmStatic
    fun showDateTimePicker(date: Date?, activity: AppCompatActivity?, listener: SlideDateTimeListener?) {
        // The earliest selectable moment is 24 hours from now: 24 × 60 × 60 × 1000 = 86,400,000
        // ms. Together with setTodayDisabled(true), this keeps the user from picking the current
        // day.
        val minDate = System.currentTimeMillis() + 24L * 60L * 60L * 1000L
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        // When no date is passed, the picker opens 7 days ahead (604,800,000 ms). That is well
        // past minDate.
        var initialDate = Date(calendar.timeInMillis + 24L * 60L * 60L * 1000L * 7L)
        // A caller-supplied date is used as given, even if it falls before minDate.
        if (date != null) initialDate = date
        // A null activity throws a NullPointerException here, before any picker is built.
        SlideDateTimePicker.Builder(activity!!.supportFragmentManager)
            .setListener(listener)
            .setInitialDate(initialDate)
            .setMinDate(minDate)
            .setShowClear(false)
            .setShowDateOnly(true)
            .setTodayDisabled(true)
            .build()
            .show()
    }

    /**
     * Scans pages in list order and returns the first question whose ID equals questionId. Later
     * duplicates are never reached. Returns null when nothing matches. A null questionId matches
     * only a question whose ID is also null.
     */
    private fun getQuestionFromQuiz(model: QuizSurveyModel, questionId: String?): QuestionsModel? {
        for (page in model.questionPagesList) {
            for (question in page.questions) {
                if (question.questionID == questionId) return question
            }
        }
        return null
    }

    /**
     * Flattens the tree depth-first in pre-order: each parent is added before its children, and
     * level grows by one per nesting step. For example, A with child B, called with level 0,
     * yields [A(0), B(1)]. The models are changed in place.
     */
    fun addChild(listData: ArrayList<MediaCategoryModel>, optionList: ArrayList<MediaCategoryModel>?, level: Int) {
        // A null optionList throws here. So does a null child list on line 65, so leaf nodes need
        // an empty list, not null.
        for (model in optionList!!) {
            model.level = level
            listData.add(model)
            if (model.optionList!!.isNotEmpty())
                addChild(listData, model.optionList, level.inc())
        }
    }

    fun addDomainUrl(imgUrl: String): String {
        var imgUrl = imgUrl
        if (!imgUrl.startsWith("https://"))
            // The path is appended directly, so it should begin with "/" for the result to form a
            // valid URL.
            imgUrl = "https://" + Engage.domain + "." + Engage.url + imgUrl
        return imgUrl
    }

    /**
     * Runs once, on first access to KUtility. The val inlineParserFactory has no initializer, so
     * it must stay assigned in this block, or the object will not compile. The cacheMap field is
     * declared above this block, so it already exists when these puts run.
     */
    init {
        // Keys are time zone display names. A name that is not listed returns null from a lookup.
        // Several zones share one value, so the values are not unique.
        cacheMap["American Samoa"] = "United States & Canada(+1)"
        cacheMap["International Date Line West"] = "United States & Canada(+1)"
        cacheMap["Midway Island"] = "United States & Canada(+1)"
        cacheMap["Hawaii"] = "United States & Canada(+1)"
        cacheMap["Alaska"] = "United States & Canada(+1)"
        cacheMap["Pacific Time (US & Canada)"] = "United States & Canada(+1)"
        cacheMap["Tijuana"] = "Mexico(+52)"
        cacheMap["Arizona"] = "United States & Canada(+1)"
        cacheMap["Mazatlan"] = "Mexico(+52)"
        cacheMap["Mountain Time (US & Canada)"] = "United States & Canada(+1)"
        cacheMap["Central America"] = "United States & Canada(+1)"
        cacheMap["Central Time (US & Canada)"] = "United States & Canada(+1)"
        cacheMap["Guadalajara"] = "Mexico(+52)"
        cacheMap["Mexico City"] = "Mexico(+52)"
        cacheMap["Monterrey"] = "Mexico(+52)"
        cacheMap["Saskatchewan"] = "United States & Canada(+1)"
        cacheMap["Bogota"] = "Colombia(+57)"
        cacheMap["Eastern Time (US & Canada)"] = "United States & Canada(+1)"
        cacheMap["Indiana (East)"] = "United States & Canada(+1)"
        cacheMap["Lima"] = "Peru(+51)"
        cacheMap["Quito"] = "Ecuador(+593)"
        cacheMap["Atlantic Time (Canada)"] = "United States & Canada(+1)"
        cacheMap["Caracas"] = "Venezuela(+58)"
        cacheMap["Georgetown"] = "Guyana(+592)"
        cacheMap["La Paz"] = "Bolivia(+591)"
        cacheMap["Santiago"] = "Chile(+56)"
        cacheMap["Newfoundland"] = "United States & Canada(+1)"
        cacheMap["Brasilia"] = "Brazil(+55)"
        cacheMap["Buenos Aires"] = "Argentina(+54)"
        cacheMap["Greenland"] = "Greenland(+299)"
        cacheMap["Montevideo"] = "Uruguay(+598)"
        cacheMap["Mid-Atlantic"] = "United States & Canada(+1)"
        cacheMap["Azores"] = "Portugal(+351)"
        cacheMap["Cape Verde Is."] = "Cape Verde(+238)"
        cacheMap["Edinburgh"] = "United Kingdom(+44)"
        cacheMap["Lisbon"] = "Portugal(+351)"
        cacheMap["Monrovia"] = "Liberia(+231)"
        cacheMap["Amsterdam"] = "Netherlands(+31)"
        cacheMap["Belgrade"] = "Yugoslavia(+381)"
        cacheMap["Berlin"] = "Germany(+49)"
        cacheMap["Bern"] = "Netherlands(+31)"
        cacheMap["Bratislava"] = "Slovakia(+421)"
        cacheMap["Brussels"] = "Belgium(+32)"
        cacheMap["Budapest"] = "Hungary(+36)"
        cacheMap["Casablanca"] = "Morocco(+212)"
        cacheMap["Copenhagen"] = "Denmark(+45)"
        cacheMap["Dublin"] = "Ireland(+353)"
        cacheMap["Ljubljana"] = "Slovenia(+386)"
        cacheMap["Madrid"] = "Spain(+34)"
        cacheMap["Paris"] = "France(+33)"
        cacheMap["Prague"] = "Czech Republic(+420)"
        cacheMap["Rome"] = "Italy(+39)"
        cacheMap["Sarajevo"] = "Capital of Bosnia and Herzegovina(+387)"
        cacheMap["Skopje"] = "Macedonia(+389)"
        cacheMap["Stockholm"] = "Sweden(+46)"
        cacheMap["Vienna"] = "Austria(+43)"
        cacheMap["Warsaw"] = "Poland(+48)"
        cacheMap["West Central Africa"] = "Zimbabwe(+263)"
        cacheMap["Zagreb"] = "Croatia(+385)"
        cacheMap["Zurich"] = "Switzerland(+41)"
        cacheMap["Athens"] = "Greece(+30)"
        cacheMap["Bucharest"] = "Romania(+40)"
        cacheMap["Cairo"] = "Egypt(+20)"
        cacheMap["Harare"] = "Zimbabwe(+263)"
        cacheMap["Helsinki"] = "Finland(+358)"
        cacheMap["Jerusalem"] = "Israel(+972)"
        cacheMap["Kaliningrad"] = "Russia(+7)"
        cacheMap["Kyiv"] = "Ukraine(+380)"
        cacheMap["Pretoria"] = "South Africa(+27)"
        cacheMap["Riga"] = "Latvia(+371)"
        cacheMap["Sofia"] = "Bulgaria(+359)"
        cacheMap["Tallinn"] = "Estonia(+372)"
        cacheMap["Vilnius"] = "Lithuania(+370)"
        cacheMap["Baghdad"] = "Iraq(+964)"
        cacheMap["Istanbul"] = "Turkey(+90)"
        cacheMap["Kuwait"] = "Kuwait(+965)"
        cacheMap["Minsk"] = "Belarus(+375)"
        cacheMap["Moscow"] = "Russia(+7)"
        cacheMap["Nairobi"] = "Kenya(+254)"
        cacheMap["Riyadh"] = "Saudi Arabia(+966)"
        cacheMap["St. Petersburg"] = "Russia(+7)"
        cacheMap["Tehran"] = "Iran(+98)"
        cacheMap["Abu Dhabi"] = "United Arab Emirates(+971)"
        cacheMap["Baku"] = "Azerbaijan(+994)"
        cacheMap["Muscat"] = "Oman(+968)"
        cacheMap["Samara"] = "Georgia(+995)"
        cacheMap["Volgograd"] = "Russia(+7)"
        cacheMap["Yerevan"] = "Armenia(+374)"
        cacheMap["Kabul"] = "Afghanistan(+93)"
        cacheMap["Ekaterinburg"] = "Russia(+7)"
        cacheMap["Islamabad"] = "Pakistan(+92)"
        cacheMap["Karachi"] = "Pakistan(+92)"
        cacheMap["Tashkent"] = "Uzbekistan(+998)"
        cacheMap["Chennai"] = "India(+91)"
        cacheMap["Kolkata"] = "India(+91)"
        cacheMap["Mumbai"] = "India(+91)"
        cacheMap["New Delhi"] = "India(+91)"
        cacheMap["Sri Jayawardenepura"] = "Sri Lanka(+94)"
        cacheMap["Kathmandu"] = "Nepal(+977)"
        cacheMap["Almaty"] = "Russia(+7)"
        cacheMap["Astana"] = "Russia(+7)"
        cacheMap["Dhaka"] = "Bangladesh(+880)"
        cacheMap["Urumqi"] = "China(+86)"
        cacheMap["Rangoon"] = "Myanmar(+95)"
        cacheMap["Bangkok"] = "Thailand(+66)"
        cacheMap["Hanoi"] = "Vietnam(+84)"
        cacheMap["Jakarta"] = "Indonesia(+62)"
        cacheMap["Krasnoyarsk"] = "Russia(+7)"
        cacheMap["Novosibirsk"] = "Russia(+7)"
        cacheMap["Beijing"] = "China(+86)"
        cacheMap["Chongqing"] = "China(+86)"
        cacheMap["Hong Kong"] = "China(+86)"
        cacheMap["Irkutsk"] = "Russia(+7)"
        cacheMap["Kuala Lumpur"] = "Malaysia(+60)"
        cacheMap["Perth"] = "Australia(+61)"
        cacheMap["Singapore"] = "Singapore(+65)"
        cacheMap["Taipei"] = "Taiwan(+886)"
        cacheMap["Ulaanbaatar"] = "Mongolia(+976)"
        cacheMap["Osaka"] = "Japan(+81)"
        cacheMap["Sapporo"] = "Japan(+81)"
        cacheMap["Seoul"] = "Republic of Korea(+82)"
        cacheMap["Tokyo"] = "Japan(+81)"
        cacheMap["Yakutsk"] = "Russia(+7)"
        cacheMap["Adelaide"] = "Australia(+61)"
        cacheMap["Darwin"] = "Australia(+61)"
        cacheMap["Brisbane"] = "Australia(+61)"
        cacheMap["Canberra"] = "Australia(+61)"
        cacheMap["Guam"] = "United States & Canada(+1)"
        cacheMap["Hobart"] = "Australia(+61)"
        cacheMap["Melbourne"] = "Australia(+61)"
        cacheMap["Port Moresby"] = "Papua New Guinea(+675)"
        cacheMap["Sydney"] = "Australia(+61)"
        cacheMap["Vladivostok"] = "Russia(+7)"
        cacheMap["Magadan"] = "Russia(+7)"
        cacheMap["New Caledonia"] = "New Caledonia(+687)"
        cacheMap["Solomon Is."] = "Solomon Islands(+677)"
        cacheMap["Srednekolymsk"] = "Russia(+7)"
        cacheMap["Auckland"] = "New Zealand(+64)"
        cacheMap["Fiji"] = "Fiji(+679)"
        cacheMap["Kamchatka"] = "Russia(+7)"
        cacheMap["Marshall Is."] = "Marshall Islands(+692)"
        cacheMap["Wellington"] = "New Zealand(+64)"
        cacheMap["Chatham Is."] = "New Zealand(+64)"
        cacheMap["Nuku'alofa"] = "Tonga(+676)"
        cacheMap["Samoa"] = "Samoa(+685)"
        cacheMap["Tokelau Is."] = "Tokelau(+690)"

        // CommonMark
        inlineParserFactory = MarkwonInlineParser.factoryBuilder()
            .addInlineProcessor(MentionInlineProcessor())
            .addInlineProcessor(HashtagInlineProcessor())
            .build()
    }

}
