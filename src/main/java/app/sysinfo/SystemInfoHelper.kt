/*
 * Builds the text of a device information screen, and gathers in one class a set of static helpers
 * and many callback interface implementations. The companion's buildSystemInfo turns a section
 * index into a titled, localized block of memory, battery, SIM or device details, read from system
 * services and Build fields, with each value passed through TextFormat or AppUtils helpers. Other
 * static helpers binary-search a newline-separated byte table of dotted names, encode protocol
 * names with length prefixes and marshal bundles through a Parcel. Most instance overrides do
 * nothing, return fixed values or throw. Those with behaviour initialize the TimeSync offset once
 * under its locks, build an OpenHelper, and copy billing state into Prefs, AppConfig and
 * ApphudSetup.cache.
 */
package app.sysinfo

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.nfc.NfcAdapter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.telephony.SubscriptionInfo
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager
import android.webkit.WebSettings

import androidx.media3.common.Format
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.text.SubtitleParser

import analytics.EventLogger

import app.billing.ApphudSetup

import cleanup.Disposable

import clock.WallClock

import collect.ArrayFrozenList
import collect.FrozenList

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.apphud.sdk.Apphud
import com.apphud.sdk.ApphudListener
import com.apphud.sdk.domain.ApphudNonRenewingPurchase
import com.apphud.sdk.domain.ApphudPaywall
import com.apphud.sdk.domain.ApphudPlacement
import com.apphud.sdk.domain.ApphudSubscription
import com.apphud.sdk.domain.ApphudUser
import com.belromex.autodafe.AutodafeBridge
import com.belromex.deviceinfo.R

import compat.Permissions

import dbconfig.OpenHelperConfig

import failure.FailureException
import failure.FailureHandler

import files.ProcFile

import framework.FrameworkOpenHelper

import java.io.EOFException
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import logging.LogStore

import mapping.SwitchFunction

import net.HttpProtocol

import okio.Buffer

import org.json.JSONObject

import app.prefs.Prefs
import app.util.AppUtils

import scroll.ScrollListener

import settings.AppConfig

import storage.OpenHelper
import storage.OpenHelperFactory

import telephony.TelephonyHelper

import text.TextFormat

import timesync.TimeSync

class SystemInfoHelper : WallClock, SubtitleParser.Factory, OpenHelperFactory, Loader.Loadable, ExtractorOutput, ApphudListener,
    LogStore, ScrollListener, Disposable, EventLogger, FailureHandler {

    companion object {
        /**
         * Shared static reference exposed to Java as a plain field; no code in this class assigns
         * it.
         */
        @JvmField
        var instance: SystemInfoHelper? = null

        /**
         * Binary search over newline-separated entries in [bytes] for the entry that equals
         * the labels starting at [labelIndex], joined with dots.
         */
        @JvmStatic
        fun binarySearch(bytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            // low and high are byte offsets into bytes, not entry numbers, so each pass must first
            // find the whole entry that contains the midpoint. Entries must be sorted by unsigned
            // byte value, and every entry, including the last, must end with '\n'; otherwise the
            // scan for the line end runs past the array.
            var low = 0
            var high = bytes.size
            while (low < high) {
                // Step back to the newline before the midpoint
                var mid = (low + high) / 2
                // Stops on the newline before the entry holding mid, or at -1 when mid lies in the
                // first entry, so lineStart becomes 0.
                while (mid > -1 && bytes[mid].toInt() != '\n'.code) {
                    mid--
                }
                val lineStart = mid + 1
                // Starts at 1 rather than 0, so the byte at lineStart is never taken as the
                // terminator; this assumes no entry is empty.
                var lineLength = 1
                while (bytes[lineStart + lineLength].toInt() != '\n'.code) {
                    lineLength++
                }
                val lineEnd = lineStart + lineLength
                val publicSuffixLength = lineEnd - lineStart

                // Walks the labels from labelIndex as if they were one dotted string and compares
                // it byte by byte with the entry. The walk stops at the first differing byte, at
                // the end of the entry, or at the end of the last label.
                var currentLabelIndex = labelIndex
                var expectDot = false
                var currentLabelByteIndex = 0
                var publicSuffixByteIndex = 0
                var compareResult: Int
                while (true) {
                    val byte0: Int
                    if (expectDot) {
                        byte0 = '.'.code
                        expectDot = false
                    } else {
                        // Both sides are masked with 0xff so bytes compare as unsigned values,
                        // matching the byte order the table is sorted in.
                        byte0 = labels[currentLabelIndex][currentLabelByteIndex].toInt() and 0xff
                    }
                    val byte1 = bytes[lineStart + publicSuffixByteIndex].toInt() and 0xff
                    compareResult = byte0 - byte1
                    if (compareResult != 0) {
                        break
                    }
                    publicSuffixByteIndex++
                    currentLabelByteIndex++
                    if (publicSuffixByteIndex == publicSuffixLength) {
                        break
                    }
                    if (labels[currentLabelIndex].size != currentLabelByteIndex) {
                        continue
                    }
                    // Last label fully matched while the entry still has bytes left: the break
                    // leaves compareResult at 0, and the length check below then treats the labels
                    // as the shorter, smaller string.
                    if (currentLabelIndex == labels.size - 1) {
                        break
                    }
                    currentLabelIndex++
                    currentLabelByteIndex = -1
                    expectDot = true
                }
                // A positive result means the labels sort after this entry, so the search moves
                // past its newline. A negative result falls through to high = mid. Zero means one
                // string is a prefix of the other, so the bytes left on each side decide.
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        low = lineEnd + 1
                        continue
                    }
                    // Example: labels ["co", "uk"] against entry "co.uk". After 'c' and 'o', the
                    // walk moves to label 1 and compares the dot, then 'u' and 'k'.
                    // publicSuffixByteIndex reaches 5 and the loop stops, leaving 0 bytes of the
                    // entry and 2 - 2 = 0 label bytes, so "co.uk" is returned.
                    val publicSuffixBytesLeft = publicSuffixLength - publicSuffixByteIndex
                    var labelBytesLeft = labels[currentLabelIndex].size - currentLabelByteIndex
                    for (i in currentLabelIndex + 1 until labels.size) {
                        labelBytesLeft += labels[i].size
                    }
                    // More label bytes left than entry bytes means the labels are longer and sort
                    // after the entry. Equal counts mean an exact match. Fewer label bytes mean a
                    // shorter prefix, which sorts before the entry, so it drops to high = mid.
                    if (labelBytesLeft >= publicSuffixBytesLeft) {
                        if (labelBytesLeft <= publicSuffixBytesLeft) {
                            return String(bytes, lineStart, publicSuffixLength, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                // mid is the newline just before the compared entry, or -1, so the left half ends
                // before that entry. When low and high meet, no entry equals the labels and null
                // is returned.
                high = mid
            }
            return null
        }

        /**
         * Returns one titled section chosen by line: 0 memory, 1 battery, 2 SIM, 3 identifiers,
         * NFC, display, date, CPU and device. Any other value, or section 2 without
         * READ_PHONE_STATE, returns an empty builder. Plain lines are collected in a StringBuilder
         * and appended after the title, so only the title carries AppUtils.titleText styling.
         */
        @JvmStatic
        fun buildSystemInfo(activity: Activity, line: Int): SpannableStringBuilder {
            val sb = SpannableStringBuilder()

            val s = StringBuilder()
            when (line) {
                0 -> {
                    var am: ActivityManager?
                    val mi: ActivityManager.MemoryInfo? = ActivityManager.MemoryInfo()
                    var memory: Long = 0
                    // If the activity service is missing, memory stays 0 and the total RAM line
                    // shows the formatted zero rather than being left out.
                    if (activity.getSystemService(Context.ACTIVITY_SERVICE).also { am = it as ActivityManager? } != null) {
                        am?.getMemoryInfo(mi)
                        memory = mi?.totalMem?: 0
                    }
                    s.append("").append(activity.getString(R.string.app_total_ram)).append(": ")
                        .append(AppUtils.formatBytes(memory)).append("\n")
                    s.append(activity.getString(R.string.app_av_in_mem)).append(": ")
                        .append(AppUtils.formatBytes(StorageInfo.freeInternal())).append("\n")
                    // The external storage lines sit in their own try blocks, so a failure there
                    // drops only those lines and keeps the rest of the section.
                    try {
                        val availableExternal = AppUtils.formatBytes(StorageInfo.freeExternal())
                        s.append(activity.getString(R.string.app_av_ex_mem)).append(": ")
                            .append(availableExternal).append("\n")
                    } catch (_: Exception) {
                    }
                    s.append(activity.getString(R.string.app_total_in_mem)).append(": ")
                        .append(AppUtils.formatBytes(StorageInfo.totalInternal())).append("\n")
                    try {
                        val totalExternal = AppUtils.formatBytes(StorageInfo.totalExternal())
                        s.append(activity.getString(R.string.app_total_ex_mem)).append(": ")
                            .append(totalExternal)
                    } catch (_: Exception) {
                    }

                    sb.append(AppUtils.titleText(activity.getString(R.string.app_memory))).append("\n")
                    sb.append(s)
                }
                1 -> {
                    // The remaining battery values each sit in their own try block, so a value
                    // that fails to read omits just its line.
                    val battery = BatteryInfo(activity, false)
                    s.append(activity.getString(R.string.app_battery_perc)).append(": ")
                        .append(AppUtils.format("%d%%", battery.percent())).append("\n")

                    // Are we charging?
                    try {
                        val charging = yesNo(battery.isCharging())
                        s.append(activity.getString(R.string.app_is_charging)).append(": ").append(charging).append("\n")
                    } catch (_: Exception) {
                    }

                    // Battery technology
                    try {
                        val technology = TextFormat.orDefault(battery.intent().getStringExtra(BatteryManager.EXTRA_TECHNOLOGY))
                        s.append(activity.getString(R.string.app_battery_tech)).append(": ")
                            .append(technology).append("\n")
                    } catch (_: Exception) {
                    }

                    try {
                        val intent: Intent? = battery.intent()
                        // EXTRA_TEMPERATURE is reported in tenths of a degree Celsius, so an extra
                        // of 305 becomes 30.5 and prints as "30.50 °C". A missing intent prints
                        // 0.00.
                        val temperature = AppUtils.format(
                            "%.2f °C",
                            if (intent != null) (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0).toFloat() else 0.0f
                        )
                        s.append(activity.getString(R.string.app_battery_temp)).append(": ")
                            .append(temperature).append("\n")
                    } catch (_: Exception) {
                    }

                    try {
                        val intent: Intent? = battery.intent()
                        val voltage = AppUtils.format(
                            "%d mV",
                            if (intent != null) intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) else 0
                        )
                        s.append(activity.getString(R.string.app_battery_voltage)).append(": ")
                            .append(voltage).append("\n")
                    } catch (_: Exception) {
                    }

                    try {
                        // Only the values 0 and 1 returned by battery.health() add a line; any
                        // other value leaves the health line out.
                        val health = battery.health()
                        if (health == 0) {
                            s.append(activity.getString(R.string.app_battery_health)).append(": ")
                                .append(activity.getString(R.string.app_have_issues)).append("\n")
                        } else if (health == 1) {
                            s.append(activity.getString(R.string.app_battery_health)).append(": ")
                                .append(activity.getString(R.string.app_good)).append("\n")
                        }
                    } catch (_: Exception) {
                    }

                    // How are we charging?
                    try {
                        // charger() values 0 to 3 map to USB, AC, wireless and N/A; any other
                        // value adds no line.
                        val chargePlug = battery.charger()
                        if (chargePlug == 0) s.append(activity.getString(R.string.app_charging_via)).append(": ").append("USB")
                        else if (chargePlug == 1) s.append(activity.getString(R.string.app_charging_via)).append(": ")
                            .append(activity.getString(R.string.app_ac)).append("\n")
                        else if (chargePlug == 2) s.append(activity.getString(R.string.app_charging_via)).append(": ")
                            .append(activity.getString(R.string.app_wireless))
                        else if (chargePlug == 3) s.append(activity.getString(R.string.app_charging_via)).append(": ").append("N/A")
                    } catch (_: Exception) {
                    }

                    sb.append(AppUtils.titleText(activity.getString(R.string.app_battery))).append("\n")
                    sb.append(s)
                }
                2 -> if ((Permissions.check(
                        activity,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED)
                ) {
                    val telephony = TelephonyHelper(activity)

                    // IMSI and SIM serial are read only below Android 10, where these
                    // TelephonyManager getters are still open to ordinary apps holding
                    // READ_PHONE_STATE. Each read also rechecks the permission through the
                    // helper's context.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        s.append(
                            activity.getString(R.string.app_imsi)).append(": ")
                            .append(
                                TextFormat.orDefault(if (telephony.telephonyManager != null && telephony.context.checkCallingOrSelfPermission(
                                        Manifest.permission.READ_PHONE_STATE
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) telephony.telephonyManager.subscriberId else null)
                            ).append("\n")
                        s.append(
                            activity.getString(R.string.app_sim_serial)).append(": ")
                            .append(TextFormat.orDefault(if (telephony.telephonyManager != null && telephony.context.checkCallingOrSelfPermission(
                                    Manifest.permission.READ_PHONE_STATE
                                ) == PackageManager.PERMISSION_GRANTED
                            ) telephony.telephonyManager.simSerialNumber else null)
                            ).append("\n")
                    }

                    // Uses the SIM's country ISO only when the SIM state is READY. Otherwise it
                    // falls back to the default locale's country, and the lowercased code is then
                    // capitalized by TextFormat.
                    s.append(activity.getString(R.string.app_country)).append(": ")
                        .append(
                            TextFormat.orDefault(TextFormat.capitalize(if (telephony.telephonyManager != null && telephony.telephonyManager.simState == TelephonyManager.SIM_STATE_READY) telephony.telephonyManager.simCountryIso.lowercase(
                                Locale.getDefault()
                            )
                            else Locale.getDefault().country.lowercase(Locale.getDefault())))
                        ).append("\n")
                    s.append(activity.getString(R.string.app_carrier)).append(": ")
                        .append(telephony.getCarrierName()).append("\n")
                    s.append(activity.getString(R.string.app_sim_number)).append(": ")
                        .append(
                            AppUtils.format(
                                "%d",
                                telephony.getSubscriptions().size
                            )
                        )
                    // Each entry returned by getSubscriptions() is cast to SubscriptionInfo and
                    // printed as ten label/value pairs. The string pairs use %s and the numeric
                    // ones, from data roaming on, use %d.
                    for (item in telephony.getSubscriptions()) {
                        val info = item as SubscriptionInfo
                        s.append("\n")
                        s.append(
                            AppUtils.format(
                                "%s: %s\n%s: %s\n%s: %s\n%s: %s\n%s: %s\n%s: %d\n%s: %d\n%s: %d\n%s: %d\n%s: %d",
                                activity.getString(R.string.app_sim_carrier), info.carrierName,
                                activity.getString(R.string.app_sim_number), info.number,
                                activity.getString(R.string.app_sim_name), info.displayName,
                                activity.getString(R.string.app_sim_country), info.countryIso,
                                "ICC ID", info.iccId,
                                activity.getString(R.string.app_sim_datar), info.dataRoaming,
                                "MCC", info.mcc,
                                "MNC", info.mnc,
                                activity.getString(R.string.app_sim_simslot), info.simSlotIndex,
                                activity.getString(R.string.app_sim_subid), info.subscriptionId
                            )
                        )
                    }

                    sb.append(AppUtils.titleText(activity.getString(R.string.app_sim))).append("\n")
                    sb.append(s)
                }
                3 -> {
                    val res: Resources = activity.getResources()

                    // Pseudo device ID
                    val pseudoId =
                        ("35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                                Build.SUPPORTED_ABIS[0].length % 10 +
                                (Build.DEVICE.length % 10 + Build.MANUFACTURER.length % 10 +
                                        Build.MODEL.length % 10 + Build.PRODUCT.length % 10))
                    var serial: String?
                    try {
                        // Build.SERIAL is read by reflection, and the displayed ID is a UUID built
                        // from the hash of the digit string and the hash of the serial. If the
                        // reflective read throws, the catch keeps the same high half with a fixed
                        // low half.
                        serial = Build::class.java.getField("SERIAL")[null].toString()

                        serial = UUID(
                            pseudoId.hashCode().toLong(),
                            serial.hashCode().toLong()
                        ).toString()
                    } catch (_: Exception) {
                        serial = UUID(pseudoId.hashCode().toLong(), -1038373421L).toString()
                    }

                    s.append(activity.getString(R.string.app_pseudo_id)).append(": ").append(serial)
                        .append("\n")

                    var userAgent = "N/A"
                    try {
                        // Joins the WebView default user agent and the http.agent system property
                        // with "__". If either call throws, "N/A" remains.
                        userAgent = WebSettings.getDefaultUserAgent(activity) + "__" + System.getProperty("http.agent")

                    } catch (_: Exception) {
                    }
                    s.append(activity.getString(R.string.app_ua)).append(": ").append(userAgent)

                    // s1 gathers every sub-section of this case, separated by blank lines. It is
                    // appended to sb after the device title.
                    val s1 = SpannableStringBuilder()
                    s1.append(AppUtils.titleText(activity.getString(R.string.app_ids)))
                    s1.append("\n")
                    s1.append(s)

                    // The NFC block is added only when compat.Permissions reports the NFC
                    // permission as granted. A null adapter counts as not present and not enabled.
                    if ((Permissions.check(
                            activity,
                            Manifest.permission.NFC
                        ) == PackageManager.PERMISSION_GRANTED)
                    ) {
                        val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)

                        val s2 = StringBuilder()
                        s2.append("").append(activity.getString(R.string.app_nfc_p)).append(": ").append(yesNo(null != nfcAdapter)).append("\n")
                        s2.append(activity.getString(R.string.app_nfc_e)).append(": ").append(yesNo(null != nfcAdapter && nfcAdapter.isEnabled))

                        s1.append("\n\n")
                        s1.append(AppUtils.titleText("NFC"))
                        s1.append("\n")
                        s1.append(s2)
                    }


                    // Display
                    val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                    val display: Display? = wm?.defaultDisplay

                    val s2 = StringBuilder()

                    // The resolution is printed as height x width in pixels. With no display, an
                    // empty string goes to TextFormat.orDefault.
                    s2.append("").append(activity.getString(R.string.app_disp_resolution)).append(": ")
                        .append(TextFormat.orDefault(if (null != display) {
                            val displayMetrics = DisplayMetrics()
                            display.getMetrics(displayMetrics)
                            "" + displayMetrics.heightPixels + "x" + displayMetrics.widthPixels
                        } else "")).append("\n")
                    s2.append(activity.getString(R.string.app_disp_density)).append(": ")
                        .append(
                            TextFormat.orDefault(
                                when (res.displayMetrics.densityDpi) {
                                    DisplayMetrics.DENSITY_LOW -> "LDPI"
                                    DisplayMetrics.DENSITY_MEDIUM -> "MDPI"
                                    DisplayMetrics.DENSITY_TV -> "TVDPI"
                                    DisplayMetrics.DENSITY_HIGH -> "HDPI"
                                    DisplayMetrics.DENSITY_XHIGH -> "XHDPI"
                                    DisplayMetrics.DENSITY_400 -> "XMHDPI"
                                    DisplayMetrics.DENSITY_XXHIGH -> "XXHDPI"
                                    DisplayMetrics.DENSITY_XXXHIGH -> "XXXHDPI"
                                    else -> null
                                }
                            )
                        ).append("\n")
                    val dm = DisplayMetrics()
                    val screenSize: Float
                    if (null != display) {
                        display.getMetrics(dm)
                        // The physical diagonal in inches comes from pixel counts divided by dots
                        // per inch on each axis. Example: 1080 px at 400 xdpi is 2.7 in and 2340
                        // px at 400 ydpi is 5.85 in, so the diagonal is sqrt(7.29 + 34.22) ≈ 6.44.
                        val widthSquared = Math.pow((dm.widthPixels / dm.xdpi).toDouble(), 2.0).toFloat()
                        screenSize = Math.sqrt(
                            (Math.pow((dm.heightPixels / dm.ydpi).toDouble(), 2.0).toFloat() + widthSquared).toDouble()
                        ).toFloat()
                    } else {
                        screenSize = 0.0f
                    }
                    s2.append(activity.getString(R.string.app_scr_size)).append(": ")
                        .append(
                            String.format(
                                Locale.US,
                                "%.2f",
                                screenSize
                            )
                        ).append("\n")
                    s2.append(activity.getString(R.string.app_scr_refresh)).append(": ")
                        .append(
                            String.format(
                                Locale.US,
                                "%.2f Hz",
                                display!!.refreshRate
                            )

                        )

                    s1.append("\n\n")
                    s1.append(AppUtils.titleText(activity.getString(R.string.app_display)))
                    s1.append("\n")
                    s1.append(s2)


                    // Date
                    val s4 = StringBuilder()

                    s4.append(activity.getString(R.string.app_date)).append(": ")
                        .append(DateFormat.getDateInstance().format(Calendar.getInstance().time)).append("\n")
                    s4.append(activity.getString(R.string.app_time)).append(": ")
                        .append(AppUtils.formatTime(System.currentTimeMillis())).append("\n")
                    // uptimeMillis counts time since boot excluding deep sleep. It is turned into
                    // seconds for formatElapsedTime, so 3 725 000 ms prints as "1:02:05".
                    s4.append(activity.getString(R.string.app_uptime)).append(": ")
                        .append(DateUtils.formatElapsedTime(SystemClock.uptimeMillis() / 1000))

                    s1.append("\n\n")
                    s1.append(AppUtils.titleText(activity.getString(R.string.app_date)))
                    s1.append("\n")
                    s1.append(s4)


                    // CPU and ABIs
                    val s5 = StringBuilder()

                    val abis32 = Build.SUPPORTED_32_BIT_ABIS
                    val abis32string = StringBuilder()
                    // Each ABI list is joined with "_", and the trailing separator is then
                    // deleted. For example ["armeabi-v7a", "armeabi"] becomes
                    // "armeabi-v7a_armeabi". An empty list yields "", which goes to
                    // TextFormat.orDefault.
                    if (abis32.size > 0) {
                        for (abi in abis32) {
                            abis32string.append(abi).append("_")
                        }
                        abis32string.deleteCharAt(abis32string.lastIndexOf("_"))
                    } else abis32string.append("")
                    s5.append("ABIS x32: ").append(TextFormat.orDefault(TextFormat.capitalize(abis32string.toString()))).append("\n")

                    val abis64 = Build.SUPPORTED_64_BIT_ABIS
                    val abis64string = StringBuilder()
                    if (abis64.size > 0) {
                        for (abi in abis64) {
                            abis64string.append(abi).append("_")
                        }
                        abis64string.deleteCharAt(abis64string.lastIndexOf("_"))
                    } else abis64string.append("")
                    s5.append("ABIS x64: ").append(TextFormat.orDefault(TextFormat.capitalize(abis64string.toString()))).append("\n")

                    val abis = Build.SUPPORTED_ABIS
                    val abisstring = StringBuilder()
                    if (abis.size > 0) {
                        for (abi in abis) {
                            abisstring.append(abi).append("_")
                        }
                        abisstring.deleteCharAt(abisstring.lastIndexOf("_"))
                    } else abisstring.append("")
                    s5.append("ABIS: ").append(TextFormat.orDefault(TextFormat.capitalize(abisstring.toString())))


                    s1.append("\n\n")
                    s1.append(AppUtils.titleText("CPU"))
                    s1.append("\n")
                    s1.append(s5)


                    // Device
                    val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    val s3 = StringBuilder()

                    s3.append("\n")
                    s3.append(activity.getString(R.string.app_manufacturer)).append(": ")
                        .append(TextFormat.orDefault(TextFormat.capitalize(Build.MANUFACTURER))).append("\n")
                    s3.append(activity.getString(R.string.app_model)).append(": ")
                        .append(TextFormat.orDefault(TextFormat.capitalize(Build.MODEL))).append("\n")
                    // Only Android O gets a codename here; every other SDK level prints "unknown".
                    s3.append(activity.getString(R.string.app_os_codename)).append(": ").append(
                        when (Build.VERSION.SDK_INT) {
                            Build.VERSION_CODES.O -> "O"
                            else -> "unknown"
                        }
                    ).append("\n")
                    s3.append(activity.getString(R.string.app_os_version)).append(": ")
                        .append(TextFormat.orDefault(Build.VERSION.RELEASE)).append("\n")
                    s3.append(activity.getString(R.string.app_lang)).append(": ")
                        .append(TextFormat.orDefault(Locale.getDefault().language)).append("\n")
                    // The hardware serial is read only below Android 10, and only when
                    // READ_PHONE_STATE is granted; otherwise null goes to TextFormat.orDefault.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        s3.append(activity.getString(R.string.app_device_serial)).append(": ")
                            .append(
                                TextFormat.orDefault(if (activity.checkCallingOrSelfPermission(
                                        Manifest.permission.READ_PHONE_STATE
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) Build.getSerial() else null)

                            ).append("\n")
                    }
                    s3.append(activity.getString(R.string.app_display_version)).append(": ")
                        .append(TextFormat.orDefault(Build.DISPLAY)).append("\n")
                    s3.append(activity.getString(R.string.app_radio_version)).append(": ")
                        .append(TextFormat.orDefault(Build.getRadioVersion())).append("\n")
                    s3.append(activity.getString(R.string.app_product)).append(": ")
                        .append(TextFormat.orDefault(Build.PRODUCT)).append("\n")
                    s3.append(activity.getString(R.string.app_board)).append(": ")
                        .append(TextFormat.orDefault(Build.BOARD)).append("\n")
                    s3.append(activity.getString(R.string.app_hardware)).append(": ")
                        .append(TextFormat.orDefault(Build.HARDWARE)).append("\n")
                    // Root is reported as present when an "su" file exists in any of the
                    // directories findBinary checks.
                    s3.append(activity.getString(R.string.app_root)).append(": ")
                        .append(yesNo(findBinary("su"))).append("\n")
                    s3.append(activity.getString(R.string.app_loader)).append(": ")
                        .append(TextFormat.orDefault(Build.BOOTLOADER)).append("\n")
                    s3.append(activity.getString(R.string.app_brand)).append(": ")
                        .append(TextFormat.orDefault(TextFormat.capitalize(Build.BRAND))).append("\n")
                    s3.append(activity.getString(R.string.app_host)).append(": ")
                        .append(TextFormat.orDefault(Build.HOST)).append("\n")
                    s3.append(activity.getString(R.string.app_release)).append(": ")
                        .append(TextFormat.orDefault(Build.VERSION.RELEASE)).append("\n")
                    s3.append(activity.getString(R.string.app_codename)).append(": ")
                        .append(TextFormat.orDefault(Build.VERSION.CODENAME)).append("\n")
                    s3.append(activity.getString(R.string.app_sdk)).append(": ")
                        .append(AppUtils.format("%d", Build.VERSION.SDK_INT))
                        .append("\n")
                    s3.append(activity.getString(R.string.app_buildid)).append(": ")
                        .append(TextFormat.orDefault(Build.ID)).append("\n")
                    // The kernel version line is the text of /proc/version as returned by
                    // ProcFile.read().
                    s3.append(activity.getString(R.string.app_linuxv)).append(": ").append(
                        ProcFile("/proc/version").read().toString()
                    )

                    // What kind of device is this
                    val metrics = DisplayMetrics()
                    // Repeats the diagonal calculation through activity.windowManager to classify
                    // the device by screen size below.
                    activity.windowManager.defaultDisplay.getMetrics(metrics)
                    val height = metrics.heightPixels / metrics.ydpi
                    val width = metrics.widthPixels / metrics.xdpi
                    val diag = Math.sqrt((height * height + width * width).toDouble())

                    // Classify the device by its screen diagonal in inches
                    val deviceType: Int =
                        if (diag > 10.1) 4 // tv
                        else if (diag <= 10.1 && diag > 7.0) 3 // tablet
                        else if (diag <= 7.0 && diag > 6.5) 2 // maybe a phablet
                        else if (diag <= 6.5 && diag >= 2) 1 // maybe a phone
                        else 0 // maybe a smart watch

                    // GSM maps to 0 and CDMA to 1; every other radio type, including none, maps to
                    // 2 and prints "None".
                    val phoneType: Int =
                        when (tm.phoneType) {
                            TelephonyManager.PHONE_TYPE_GSM -> 0
                            TelephonyManager.PHONE_TYPE_CDMA -> 1
                            else -> 2
                        }

                    // Portrait maps to 0 and landscape to 1. Any other configuration value maps to
                    // 2 and prints "N/A".
                    val orient: Int =
                        when (activity.resources.configuration.orientation) {
                            Configuration.ORIENTATION_PORTRAIT -> 0
                            Configuration.ORIENTATION_LANDSCAPE -> 1
                            else -> 2
                        }

                    when (deviceType) {
                        0 -> s3.append(activity.getString(R.string.app_device_type)).append(": ").append(activity.getString(R.string.app_watch)).append("\n")
                        1 -> s3.append(activity.getString(R.string.app_device_type)).append(": ").append(activity.getString(R.string.app_phone)).append("\n")
                        2 -> s3.append(activity.getString(R.string.app_device_type)).append(": ").append(activity.getString(R.string.app_phablet)).append("\n")
                        3 -> s3.append(activity.getString(R.string.app_device_type)).append(": ").append(activity.getString(R.string.app_tablet)).append("\n")
                        4 -> s3.append(activity.getString(R.string.app_device_type)).append(": ").append(activity.getString(R.string.app_tv)).append("\n")
                    }

                    when (phoneType) {
                        0 -> s3.append(activity.getString(R.string.app_phone_type)).append(": ").append("GSM").append("\n")
                        1 -> s3.append(activity.getString(R.string.app_phone_type)).append(": ").append("CDMA").append("\n")
                        2 -> s3.append(activity.getString(R.string.app_phone_type)).append(": ").append("None").append("\n")
                        3 -> s3.append(activity.getString(R.string.app_phone_type)).append(": ").append("N/A")
                    }

                    when (orient) {
                        0 -> s3.append(activity.getString(R.string.app_orientation)).append(": ").append(activity.getString(R.string.app_portrait))
                        1 -> s3.append(activity.getString(R.string.app_orientation)).append(": ").append(activity.getString(R.string.app_landscape))
                        2 -> s3.append(activity.getString(R.string.app_orientation)).append(": ").append("N/A")
                    }

                    // The device title goes into sb first, and the device lines are appended to
                    // the end of s1. The section therefore reads: device title, identifiers, NFC,
                    // display, date, CPU, then the device lines.
                    sb.append(AppUtils.titleText(activity.getString(R.string.app_device))).append("\n")
                    s1.append(s3)
                    sb.append(s1)
                }
            }

            return sb
        }

        /**
         * Whether the runtime VM is Dalvik.
         */
        @JvmStatic
        val isDalvik: Boolean
            get() = "Dalvik" == System.getProperty("java.vm.name")

        /**
         * Checks a fixed list of eight directories for a file with this name and returns true at
         * the first one that exists, or false if none exist. Existence alone is tested; the file
         * is not run or checked for permissions.
         */
        private fun findBinary(binaryName: String): Boolean {
            // Look for the binary in the usual locations
            val paths = arrayOf(
                "/sbin/", "/system/bin/", "/system/xbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"
            )
            for (path in paths) {
                if (File(path + binaryName).exists()) return true
            }

            // Indicate failure
            return false
        }

        /**
         * Returns the localized yes or no string, resolved through AutodafeBridge.instance()
         * rather than a passed-in context.
         */
        @JvmStatic
        fun yesNo(b: Boolean): String {
            return if (b) AutodafeBridge.instance().getString(R.string.app_yes) else AutodafeBridge.instance().getString(R.string.app_no)
        }

        /**
         * Encodes the protocol names, each one prefixed with its length.
         */
        @JvmStatic
        @Throws(EOFException::class)
        fun encodeProtocols(protocols: List<HttpProtocol>): ByteArray {
            // Each name is written as one length byte followed by its UTF-8 bytes. For example
            // [h2, http/1.1] gives 0x02 "h2" 0x08 "http/1.1". The prefix holds a single byte and
            // uses the character count, which matches the byte count only for ASCII names.
            val buffer = Buffer()
            val names = toProtocolNames(protocols)
            for (name in names) {
                buffer.writeByte(name.length)
                buffer.writeUtf8(name)
            }
            return buffer.readByteArray(buffer.size)
        }

        /**
         * Returns the names of the given protocols, leaving out [HttpProtocol.HTTP_1_0].
         */
        @JvmStatic
        fun toProtocolNames(protocols: List<HttpProtocol>): ArrayList<String> {
            // Keeps the input order of the remaining protocols and returns a new list each call.
            return protocols.filter { it !== HttpProtocol.HTTP_1_0 }
                .mapTo(ArrayList()) { it.protocolName }
        }

        /**
         * Converts each component to a Bundle with SwitchFunction(11) and stores the list under
         * "c" and the duration under "d". The outer bundle is then flattened to bytes through a
         * Parcel.
         */
        @JvmStatic
        fun toParcelBytes(components: FrozenList, duration: Long): ByteArray {
            val converter = SwitchFunction(11)
            val bundles = ArrayList<Bundle>(components.size)
            for (i in 0 until components.size) {
                // The cast assumes the converter returns a Bundle for every element; any other
                // result throws ClassCastException.
                bundles.add(converter.apply(components[i]) as Bundle)
            }
            val bundle = Bundle().apply {
                putParcelableArrayList("c", bundles)
                putLong("d", duration)
            }
            val parcel = Parcel.obtain()
            parcel.writeBundle(bundle)
            val bytes = parcel.marshall()
            // marshall() returns the bytes in a new array, so the parcel can go back to the pool
            // before the bytes are returned.
            parcel.recycle()
            return bytes
        }
    }

    constructor() {
        val emptyIterator = FrozenList.EMPTY_ITERATOR
        val emptyList = ArrayFrozenList.EMPTY
    }

    constructor(i: Int)

    override fun cancelLoad() {
    }
    override fun getCueReplacementBehavior(format: Format): Int {
        return 1
    }
    /**
     * Reports the device wall clock time unchanged, with no offset applied.
     */
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
    /**
     * Forwards the config's context, name, callback and no-backup-directory flag to
     * FrameworkOpenHelper. Each field is cast, so a callback of any type other than
     * TelephonyHelper makes the cast throw.
     */
    override fun createOpenHelper(config: OpenHelperConfig): OpenHelper {
        return FrameworkOpenHelper(
            config.context as Context?,
            config.name as String?,
            config.callback as TelephonyHelper?,
            config.useNoBackupDirectory
        )
    }
    @Throws(IOException::class)
    override fun load() {
        // Initializes the TimeSync offset at most once. valueLock serializes whole loads, so a
        // second caller waits and then sees isInitialized. TimeSync.lock guards only the flag and
        // the offset, so code holding just that lock sees both updated together or neither.
        synchronized(TimeSync.valueLock) {
            val stateLock = TimeSync.lock
            synchronized(stateLock) {
                if (TimeSync.isInitialized) {
                    return
                }
            }
            // The offset is read outside the inner lock so slow I/O does not hold it. If
            // loadOffsetMs throws, isInitialized stays false and the next load tries again.
            val offsetMs = TimeSync.loadOffsetMs()
            synchronized(stateLock) {
                TimeSync.offsetMs = offsetMs
                TimeSync.isInitialized = true
            }
        }
    }
    /**
     * Never turns a failure into a result: every failure passed in is rethrown to the caller.
     */
    override fun handle(failure: FailureException): Any? {
        throw failure
    }
    /**
     * This factory supports no format. supportsFormat always returns false, so callers must check
     * it before calling create.
     */
    override fun create(format: Format): SubtitleParser {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }
    /**
     * This ExtractorOutput accepts no tracks or seek maps, so an extractor writing to it fails
     * with UnsupportedOperationException at its first call.
     */
    override fun seekMap(seekMap: SeekMap) {
        throw UnsupportedOperationException()
    }
    override fun supportsFormat(format: Format): Boolean {
        return false
    }
    /**
     * Keeps no log: nothing is stored by writeToLog, and the log text is reported as null.
     */
    override fun getLogAsString(): String? {
        return null
    }
    override fun dispose() {
    }
    override fun writeToLog(timestamp: Long, message: String?) {
    }
    override fun endTracks() {
        throw UnsupportedOperationException()
    }
    override fun track(id: Int, type: Int): TrackOutput {
        throw UnsupportedOperationException()
    }
    override fun logEvent(bundle: Bundle?) {
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
    }
    override fun apphudDidChangeUserID(userID: String) {
    }
    override fun apphudDidReceivePurchase(purchase: Purchase) {
    }
    /**
     * The subscription list passed in is not read; the flag stored under "def_soo" comes from the
     * SDK's own active-subscription state at callback time.
     */
    override fun apphudSubscriptionsUpdated(subscriptions: List<ApphudSubscription>) {
        Prefs.putBoolean("def_soo", Apphud.hasActiveSubscription())
    }
    /**
     * As above, the argument is ignored and "def_oo" is set from the SDK's premium-access state.
     */
    override fun apphudNonRenewingPurchasesUpdated(nonRenewingPurchases: List<ApphudNonRenewingPurchase>) {
        Prefs.putBoolean("def_oo", Apphud.hasPremiumAccess())
    }
    override fun placementsDidFullyLoad(placements: List<ApphudPlacement>) {
    }
    /**
     * The begin() and end() calls on ApphudSetup.paywallLoad bracket the whole update. If no
     * paywall has the identifier "paywall_master" (case-insensitive), only those two calls run.
     */
    override fun paywallsDidFullyLoad(paywalls: List<ApphudPaywall>) {
        ApphudSetup.paywallLoad.begin()
        paywalls.firstOrNull { it.identifier.equals("paywall_master", true) }?.let {
            try {
                // Settings from the paywall JSON
                val json = JSONObject(it.json)
                AppConfig.buyRequestPeriod = json.optDouble("buyRequestPeriod", 5.0)
                AppConfig.buyMaxRequests = json.optDouble("buyMaxRequests", 2.0)
                AppConfig.rateRequestPeriod = json.optDouble("rateRequestPeriod", 3.0)
                AppConfig.rateMaxRequests = json.optDouble("rateMaxRequests", 2.0)
                AppConfig.rateThreshold = json.optDouble("rateThresold", 4.0)
                AppConfig.showPaywallAfterOnBoarding = json.optBoolean("showPaywallAfterOnBoarding", false)
                AppConfig.showCloseHint = json.optBoolean("showCloseHint", false)
                AppConfig.productHomeId = json.optString("productHomeId", "am_premium")
                AppConfig.productEnterpriseId = json.optString("productEnterpriseId", "am_corp")
                AppConfig.productSubscriptionId = json.optString("productSubscriptionId", "am_premium_4week")
            } catch (_: Exception) { }
            // Ensures the three product ids are non-empty even if the JSON gave an empty string or
            // parsing failed before they were set.
            if (TextUtils.isEmpty(AppConfig.productHomeId)) AppConfig.productHomeId = "am_premium"
            if (TextUtils.isEmpty(AppConfig.productEnterpriseId)) AppConfig.productEnterpriseId = "am_corp"
            if (TextUtils.isEmpty(AppConfig.productSubscriptionId)) AppConfig.productSubscriptionId = "am_premium_4week"

            // Cache product details by product id
            try {
                // Caches product details by product id in ApphudSetup.cache, skipping products
                // whose id is empty or whose details are null. Errors here are caught separately,
                // so they do not undo the settings above.
                val products = it.products
                if (products != null && products.isNotEmpty()) {
                    products.forEach { product ->
                        val pid = product.productId
                        val pdt = product.productDetails
                        if (!TextUtils.isEmpty(pid) && null != pdt) {
                            ApphudSetup.cache.put(pid, pdt)
                        }
                    }
                }
            } catch (_: Exception) { }
        }
        ApphudSetup.paywallLoad.end()
    }
    override fun apphudFetchProductDetails(details: List<ProductDetails>) {
    }
    override fun onScrollProgress(currentPosition: Int, scrollOffset: Int, scrollRange: Int, extentRange: Int) {
    }
    override fun onScrollLimit(currentPosition: Int, scrollOffset: Int, scrollRange: Int, atStart: Boolean) {
    }
    override fun userDidLoad(user: ApphudUser) {
    }
}
