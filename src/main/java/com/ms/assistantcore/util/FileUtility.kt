/*
 * Writes an input stream into a file, builds and launches a problem-report email intent, and maps
 * a type string to an icon name. formFeedbackEmail gathers the app version and device details,
 * joins them as HTML, and puts them into an ACTION_SEND intent. isGmailClientExists changes the
 * intent passed to it, pinning it to the first matching Gmail activity, so it must run before
 * startActivity. Because of the short-circuit `||`, isMailClientPresent is only asked when no
 * Gmail activity matched; a chooser is shown only when both checks fail.
 */
package com.ms.assistantcore.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.Html
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.ms.assistantcore.R
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Locale

const val SPACE = " "
const val HTTPS_STR = "https://"

/**
 * Replaces any existing content of the file; use closes only the output stream, and the caller
 * still owns inputStream.
 */
@Throws(FileNotFoundException::class)
fun File.copyInputStreamToFile(inputStream: InputStream) {
    this.outputStream().use { fileOut ->
        inputStream.copyTo(fileOut)
    }
}

fun formFeedbackEmail(
    con: Context,
    emailId: String,
    serverUrl: String,
    subject: String = "Report a Problem"
) {
    val pm = con.packageManager
    // Stays empty when the package lookup throws, because every exception is swallowed here.
    var versionName = ""
    try {
        val pkgInfo = MAMPackageManagement.getPackageInfo(pm, con.packageName, 0)
        versionName = pkgInfo.versionName.toString()
    } catch (e: Exception) {
    }

    val appName = con.resources.getString(R.string.app_name)
    val osReleaseName = Build.VERSION.RELEASE
    val osDeviceName = Build.MANUFACTURER
    val osModelName = Build.MODEL
    // The OS release is listed first; the app version comes last.
    val emailBody = (appName +
            "<br/>OS version: " + osReleaseName +
            "<br/> Device : " + osDeviceName +
            " : " + osModelName +
            "<br/> App version " + versionName)
    val userInfo = "Domain URL : $serverUrl<br/> User Email: $emailId"

    val emailIntent = Intent(Intent.ACTION_SEND)
    emailIntent.type = "message/rfc822"
    // fromHtml turns each <br/> into a line break, so the extra text is a styled Spanned rather
    // than raw markup.
    val data = Html.fromHtml(
        "<br/><br/>$emailBody<br/><br/>$userInfo<br/><br/>"
    )
    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@helpdesk.example"))
    emailIntent.putExtra(Intent.EXTRA_TEXT, data)
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    // When no Gmail activity matches but some HTML send handler exists, the intent is started
    // without a target, and the system resolves it.
    if (isGmailClientExists(
            emailIntent,
            pm
        ) || isMailClientPresent(con)
    ) {
        try {
            con.startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            // No activity can handle the intent; nothing else to do
        }
    } else {
        try {
            con.startActivity(Intent.createChooser(emailIntent, "$subject via"))
        } catch (e: ActivityNotFoundException) {
            // No activity can handle the intent; nothing else to do
        }
    }
}

// Targets the intent at a Gmail activity when one is installed
fun isGmailClientExists(emailIntent: Intent, pm: PackageManager): Boolean {
    var found = false
    val activities = MAMPackageManagement
        .queryIntentActivities(pm, emailIntent, 0)
    for (device in activities) {
        val packageName = device.activityInfo.packageName
        // An activity matches if its package ends in ".gm", or if its activity name contains
        // "gmail" in any letter case.
        if (!packageName.endsWith(".gm")) {
            if (!device.activityInfo.name
                    .lowercase(Locale.getDefault()).contains("gmail")
            ) continue
        }
        val activityInfo = device.activityInfo
        emailIntent.setClassName(activityInfo.packageName, activityInfo.name)
        found = true
        break
    }
    return found
}

fun isMailClientPresent(context: Context): Boolean {
    val intent = Intent(Intent.ACTION_SEND)
    intent.setType("text/html")
    val list = MAMPackageManagement.queryIntentActivities(
        context.packageManager,
        intent, 0
    )
    // True when at least one activity accepts ACTION_SEND with type text/html.
    return list.size != 0
}

/**
 * The substring checks are case-sensitive and pdf is tested first, so "application/pdf" gives
 * "file-pdf", "video/mp4" gives "file-video", and "image/png" gives "file".
 */
fun String.getFileIcon(): String {
    return when {
        this.contains("pdf") -> "file-pdf"
        this.contains("video") -> "file-video"
        else -> "file"
    }
}
