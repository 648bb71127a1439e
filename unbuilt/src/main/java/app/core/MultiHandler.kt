/*
 * Bundles many unrelated roles into one class: each constructor fixes kind and fills the two
 * untyped slots target and helper, and each interface method or public function casts those slots
 * to the types its role needs. The roles cover building asynchronous media codecs, persisting
 * fetched settings, forwarding action-mode callbacks, serializing event messages, trimming long
 * stack traces, filtering a streaming manifest by stream keys, collecting emoji spans, caching
 * serializers, querying and inserting work rows, parsing constraint XML, choosing an encryptor by
 * input size and checking a store package's signing certificate. A method called on an instance
 * built by a constructor for a different role fails at its first cast, so callers must pair each
 * method with the constructor that set up its slots. Mutable state is limited to the two slots:
 * l() fills target lazily, and the cache methods rely on the containers placed in helper.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.XmlResourceParser
import android.database.Cursor
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.HandlerThread
import android.os.Looper
import android.os.Trace
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.Xml
import android.view.Choreographer
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.EditText

import androidx.media3.common.StreamKey
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.work.impl.WorkDatabase_Impl

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import actions.ActionCallback
import actions.ActionSession
import caching.CacheEntry
import caching.ClassValueCache
import caching.ParameterizedCache
import caching.ParameterizedEntry
import caching.SoftHolder
import caching.TypeKey
import cachefile.SettingsCache
import cipher.SmallInputEncryptor
import closing.StreamUtils
import collections.CollectionUtils
import constraints.ConstraintEntry
import constraints.ConstraintSetData
import constraints.CustomAttributes
import crypto.KeyedEncryptor
import dash.AdaptationSet
import dash.Manifest
import dash.ManifestParser
import dash.Period
import dash.Representation
import datasource.SourceInputStream
import emojiedit.EditableCreator
import emojiedit.EmojiInputWatcher
import failures.ResultFailures
import functions.BinaryFunction
import functions.UnaryFunction
import general.GeneralHandler
import handlers.LinkedHandler
import linked.AttachedComponent
import loading.ResponseParser
import mapping.ClassMapping
import mediacodec.AsyncCodecAdapter
import mediacodec.BufferEnqueuer
import mediacodec.CodecAdapterFactory
import mediacodec.CodecConfiguration
import mediacodec.HandlerThreadSupplier
import mediacodec.ThreadedBufferEnqueuer
import mime.MimeTypeChecks
import outcome.Outcome
import persistence.SqlDatabase
import persistence.SqlQuery
import platform.Platform
import playcore.IntegrityComponent
import playcore.IntegrityServiceClient
import playcore.LoggerProvider
import playcore.PlayCoreLogger
import playcore.PlayStoreVerifier
import playcore.Provider
import reflection.ClassReference
import reflection.TypeReference
import reporting.WorkerSet
import serialization.Serializer
import settings.Settings
import settings.SettingsCallable
import settings.SettingsController
import settings.SettingsRequest
import shared.SharedHandler
import source.Source
import streaming.LargeInputEncryptor
import support.SupportHandler
import taskqueue.TaskRegistry
import time.TimeSource
import trimming.StackTraceTrimmer
import viewsupport.InsetsHelper
import viewsupport.InsetsListener
import viewsupport.InsetsSnapshot
import viewsupport.ViewAnimator
import viewsupport.ViewHelper
import workdata.EntityInserter
import workdata.WorkEntry

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.ref.SoftReference
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Multi-purpose handler; [kind] selects which role an instance plays.
 */
class MultiHandler : ObjectFactory, KeyedEncryptor, ActionCallback,
        androidx.emoji2.text.r_2, SuccessContinuation<Any?, Any?>, OnCompleteListener<Any?>,
        StackTraceTrimmer, InsetsListener, Provider, CodecAdapterFactory,
        ResponseParser, ParameterizedCache {

    /**
     * first value, its type depends on [kind]
     */
    var target: Any? = null

    /**
     * second value, its type depends on [kind]
     */
    var helper: Any? = null

    /**
     * role of this instance
     */
    val kind: Int

    /**
     * Stores only the role; target and helper stay null until set from outside or, for the
     * emoji-span role, until l() fills target. The Char parameter is never read and only selects
     * this overload.
     */
    constructor(kind: Int, marker: Char) {
        this.kind = kind
    }

    /**
     * Takes helper before target, the reverse of the four-argument form below; createFromSource
     * relies on this order, passing the Source as helper and the wrapped payload as target.
     */
    constructor(kind: Int, helperValue: Any?, targetValue: Any?) {
        this.kind = kind
        helper = helperValue
        target = targetValue
    }

    /**
     * Takes target before helper; the Boolean is never read and only tells this overload apart
     * from the three-argument one.
     */
    constructor(kind: Int, targetValue: Any?, helperValue: Any?, somethingSpecial: Boolean) {
        this.kind = kind
        target = targetValue
        helper = helperValue
    }

    /**
     * Role 17: keeps the WebView as target and the callback as helper.
     */
    constructor(webView: WebView, callback: SupportHandler) {
        kind = 17
        androidx.appcompat.app.b_2.b(webView, "WebView is null")
        target = webView
        helper = callback
    }

    /**
     * Role 12, read by checkPlayStoreIntegrity: target supplies the Context and helper supplies
     * the logger.
     */
    constructor(component: IntegrityComponent, loggerProvider: LoggerProvider, handler: SupportHandler) {
        kind = 12
        target = component
        helper = loggerProvider
    }

    constructor(database: WorkDatabase_Impl, kind: Int) {
        this.kind = kind
        // The role number picks the EntityInserter variant that insertInTransaction later uses;
        // for example kind 22 builds EntityInserter(database, 3), and any kind other than 21, 22
        // or 23 gets variant 0. The database always lands in target, which the query methods cast
        // back to WorkDatabase_Impl.
        when (kind) {
            21 -> {
                target = database
                helper = EntityInserter(database, 1)
            }
            22 -> {
                target = database
                helper = EntityInserter(database, 3)
            }
            23 -> {
                target = database
                helper = EntityInserter(database, 6)
            }
            else -> {
                target = database
                helper = EntityInserter(database, 0)
            }
        }
    }

    /**
     * Role 10, used by trimStackTrace: the array supplies the first-pass trimmer, and
     * SharedHandler(10) is the fallback applied when a trace is still over the limit.
     */
    constructor(trimmers: Array<StackTraceTrimmer>) {
        kind = 10
        target = trimmers
        helper = SharedHandler(10)
    }

    constructor(factory: UnaryFunction, kind: Int) {
        this.kind = kind
        // Kind 29 stores a ConcurrentHashMap, which getCachedInstance reads in its non-27 branch;
        // every other kind gets a ClassValueCache, which the kind 27 branch expects, so the kind
        // passed here must match the branch that will run.
        when (kind) {
            29 -> {
                target = factory
                helper = ConcurrentHashMap<Any, Any>()
            }
            else -> {
                target = factory
                helper = ClassValueCache()
            }
        }
    }

    /**
     * Role 15, used by createCodec: both suppliers share the id and differ only in their second
     * argument; target gives the thread passed to AsyncCodecAdapter and helper the thread for
     * ThreadedBufferEnqueuer.
     */
    constructor(id: Int) {
        kind = 15
        val first = HandlerThreadSupplier(id, 0)
        val second = HandlerThreadSupplier(id, 1)
        target = first
        helper = second
    }

    /**
     * Role 28, used by getWithArguments, which casts target to BinaryFunction and helper to
     * ClassValueCache.
     */
    constructor(factory: BinaryFunction) {
        kind = 28
        target = factory
        helper = ClassValueCache()
    }

    /**
     * Role 26: copies the two lists pairwise into primitive arrays, so target[i] is a color and
     * helper[i] its position; for example colors [c1, c2] and positions [0f, 1f] give IntArray(c1,
     * c2) and FloatArray(0f, 1f). The size comes from colors alone, so positions must have at
     * least as many elements, and every element must be a boxed Int or Float or the cast throws.
     */
    constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
        kind = 26
        val size = colors.size
        target = IntArray(size)
        helper = FloatArray(size)
        for (i in 0..<size) {
            (target as IntArray)[i] = colors[i] as Int
            (helper as FloatArray)[i] = positions[i] as Float
        }
    }

    /**
     * Two values placed at the ends: positions 0 and 1.
     */
    constructor(first: Int, second: Int) {
        kind = 26
        target = intArrayOf(first, second)
        helper = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three values evenly spaced, with the middle one at 0.5.
     */
    constructor(first: Int, second: Int, third: Int) {
        kind = 26
        target = intArrayOf(first, second, third)
        helper = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * Role 18: the watcher is registered on the EditText and also kept in helper.
     */
    constructor(editText: EditText) {
        kind = 18
        target = editText
        val watcher = EmojiInputWatcher(editText)
        helper = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked lazy creation of one shared EditableCreator: the unlocked check skips the
        // lock once the instance exists, and the second check under the lock stops two threads
        // that both saw null from each building one.
        if (EditableCreator.instance == null) {
            val lock: Any = EditableCreator.lock
            synchronized(lock) {
                if (EditableCreator.instance == null) {
                    val creator = EditableCreator()
                    // If the ChangeWatcher class cannot be loaded, watcherClass keeps its previous
                    // value and the creator is still published; initialize=false means the lookup
                    // does not run that class's static initializers.
                    try {
                        EditableCreator.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            EditableCreator::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    EditableCreator.instance = creator
                }
            }
        }
        // Runs on every construction, so each EditText gets the shared factory even when the
        // instance already existed.
        editText.setEditableFactory(EditableCreator.instance)
    }

    /**
     * Role 13 keeps only helper; target stays null.
     */
    constructor(component: AttachedComponent) {
        kind = 13
        helper = component
    }

    constructor(marker: Byte, kind: Int) {
        this.kind = kind
        // The Byte only selects this overload; kind chooses what the two slots hold.
        when (kind) {
            7 -> {
                // Role 7 for serializeEventMessage: the DataOutputStream in helper writes into the
                // byte buffer in target, which starts at 512 bytes and grows as needed.
                val stream = ByteArrayOutputStream(512)
                target = stream
                helper = DataOutputStream(stream)
            }
            14 -> {
                // Choreographer.getInstance needs a thread with a Looper, so role 14 must be
                // constructed on such a thread; helper keeps that same thread's Looper.
                target = Choreographer.getInstance()
                helper = Looper.myLooper()
            }
            25 -> {
                val handler = GeneralHandler(14)
                target = handler
                helper = LinkedHandler(handler, 15)
            }
            else -> {
                // Fallback roles get two empty SparseIntArrays; clearSparseArray empties the one
                // in target.
                target = SparseIntArray()
                helper = SparseIntArray()
            }
        }
    }

    /**
     * Builds the codec named by the configuration and wraps it in an AsyncCodecAdapter. target
     * must supply the adapter's HandlerThread and helper the enqueuer's, as set up by the role 15
     * constructor.
     */
    override fun createCodec(h: CodecConfiguration): AsyncCodecAdapter {
        val name: String = h.codecInfo.name
        var codec: MediaCodec? = null
        var result: AsyncCodecAdapter? = null
        try {
            Trace.beginSection("createCodec:$name")
            codec = MediaCodec.createByCodecName(name)
            val format = h.format
            val enqueuer: BufferEnqueuer
            val flags: Int
            val apiVersion = Platform.sdkInt
            // Picks how input buffers are queued. Below SDK 34, and on SDK 34 when
            // MimeTypeChecks.qualifies rejects format.m, a ThreadedBufferEnqueuer on helper's
            // thread is used with flag 0; otherwise GeneralHandler(codec, 12) is used with flag 4.
            // For example, SDK 34 with a qualifying value, or any value on SDK 35, takes the
            // second path.
            if (apiVersion < 34 ||
                            (apiVersion < 35 && !MimeTypeChecks.qualifies(format.m))) {
                enqueuer = ThreadedBufferEnqueuer(codec, (helper as HandlerThreadSupplier).get() as HandlerThread)
                flags = 0
            } else {
                enqueuer = GeneralHandler(codec, 12)
                flags = 4
            }
            result = AsyncCodecAdapter(
                            codec,
                            (target as HandlerThreadSupplier).get() as HandlerThread,
                            enqueuer)
            Trace.endSection()
            // The flag chosen above is handed to configure together with the media format, surface
            // and crypto from the configuration.
            AsyncCodecAdapter.configure(result, h.mediaFormat, h.surface, h.crypto, flags)
            return result
        } catch (e: Exception) {
            // Releases whatever holds the codec at the point of failure: the bare codec if the
            // adapter was never built, otherwise the adapter wrapping it, which also covers a
            // failure inside configure. The original exception is then rethrown.
            if (result == null) {
                codec?.release()
            } else {
                result.release()
            }
            throw e
        }
    }

    /**
     * Continuation run after settings are fetched; its argument is not read. It blocks on the disk
     * worker to load the stored settings JSON, and when one exists it parses it, writes it back
     * with an expiry, records the instance id and publishes the parsed Settings. The returned task
     * is already completed with null whether or not anything was loaded.
     */
    override fun then(p0: Any?): Task<Any?> {
        val settingsBuilder: SettingsController = helper as SettingsController
        val existingSettings: JSONObject? = (target as WorkerSet).diskWorker.executor
                .submit(SettingsCallable(this, 0)).get() as JSONObject?
        var writer: FileWriter? = null

        // A null result from SettingsCallable means nothing is stored, and the method goes
        // straight to returning.
        if(existingSettings != null) {
            val parsers: GeneralHandler = settingsBuilder.parsers as GeneralHandler
            // A settings_version of exactly 3 is parsed by SupportHandler(9) and any other version
            // by SharedHandler(8); getInt throws JSONException when the key is missing.
            val settings: Settings = (if (existingSettings.getInt("settings_version") != 3) SharedHandler(8) else SupportHandler(9))
                .parseSettings(parsers.source as TimeSource, existingSettings)
            val settingsConverter: SettingsCache = settingsBuilder.cache as SettingsCache
            val settingsExpiration: Long = settings.expiresAtMillis

            Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)

            // Stores the computed expiry under expires_at and rewrites the settings file with the
            // whole JSON object; closeQuietly in finally runs even when put or write throws.
            try {
                existingSettings.put("expires_at", settingsExpiration)
                writer = FileWriter(settingsConverter.file as File)
                writer.write(existingSettings.toString())
                writer.flush()
            } catch(ex: Exception) {
            } finally {
                StreamUtils.closeQuietly(writer)
            }

            existingSettings.toString()
            Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)

            // Saves the request's instance id in private shared preferences; apply() queues the
            // write instead of blocking this thread.
            val instanceId = (settingsBuilder.request as SettingsRequest).instanceId
            val editor = (settingsBuilder.context as Context).getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
                .edit()
            editor.putString("existing_instance_identifier", instanceId)
            // Once this write is queued, the parsed Settings goes into the shared AtomicReference
            // and the pending settings task is completed; trySetResult leaves an already completed
            // task unchanged instead of throwing.
            editor.apply()

            (settingsBuilder.settings as AtomicReference<Any?>).set(settings)
            ((settingsBuilder.settingsTask as AtomicReference<*>).get() as TaskCompletionSource<Any?>).trySetResult(settings)
        }

        return Tasks.forResult(null)
    }

    /**
     * Completion listener that drops the finished TaskCompletionSource held in helper from the
     * registry's pending collection; the removal runs under the registry's lock so it cannot
     * interleave with other code locking the same object.
     */
    override fun onComplete(task: Task<Any?>) {
        val settingsControllerCallable: TaskRegistry = target as TaskRegistry
        val taskToRemove: TaskCompletionSource<*> = helper as TaskCompletionSource<*>

        synchronized(settingsControllerCallable.lock) {
            settingsControllerCallable.pending.remove(taskToRemove)
        }
    }

    /**
     * Action-mode callbacks are forwarded to the ActionCallback in target; the prepare and destroy
     * callbacks also act on the m0_2 held in helper.
     */
    override fun onActionItemClicked(mode: ActionSession, item: MenuItem): Boolean {
        return (target as ActionCallback).onActionItemClicked(mode, item)
    }

    override fun onCreateActionMode(mode: ActionSession, menu: Menu): Boolean {
        return (target as ActionCallback).onCreateActionMode(mode, menu)
    }

    /**
     * Requests a new insets pass on helper's B before the wrapped callback prepares the mode.
     */
    override fun onPrepareActionMode(mode: ActionSession, menu: Menu): Boolean {
        val sg = (helper as androidx.appcompat.app.m0_2).B
        ViewHelper.animators
        InsetsHelper.requestApplyInsets(sg)
        return (target as ActionCallback).onPrepareActionMode(mode, menu)
    }

    /**
     * Forwards first, then works on the m0_2: removes callback y from the decor view when x is
     * set, animates w to alpha 0 when present, reports v as finished, clears v, requests insets on
     * B and finally calls I().
     */
    override fun onDestroyActionMode(mode: ActionSession) {
        (target as ActionCallback).onDestroyActionMode(mode)
        val delegate = helper as androidx.appcompat.app.m0_2
        if (delegate.x != null) {
            delegate.m.decorView.removeCallbacks(delegate.y)
        }
        if (delegate.w != null) {
            // Any animator still stored in z is cancelled before the new alpha-0 animation
            // replaces it, so the old one stops driving w; the listener is attached to the new
            // animator.
            var fadeAnim: ViewAnimator? = delegate.z
            if (fadeAnim != null) {
                fadeAnim.cancel()
            }
            fadeAnim = ViewHelper.animate(delegate.w)
            fadeAnim.alpha(0f)
            delegate.z = fadeAnim
            fadeAnim.setListener(androidx.appcompat.app.y_2(this, 2))
        }
        val support = (delegate.o as androidx.appcompat.app.p_2)
        support.onSupportActionModeFinished(delegate.v)
        // v is cleared only after onSupportActionModeFinished has received it.
        delegate.v = null
        val group = delegate.B
        ViewHelper.animators
        InsetsHelper.requestApplyInsets(group)
        delegate.I()
    }

    /**
     * Hands the listener a fresh copy of the four values stored in helper, so whatever the
     * listener does to its argument leaves helper's values intact for the next insets pass.
     */
    override fun onApplyWindowInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val listener = target as com.google.android.material.internal.q_2
        val initial = helper as com.google.android.material.internal.r_2
        val copy = com.google.android.material.internal.r_2()
        copy.a = initial.a
        copy.b = initial.b
        copy.c = initial.c
        copy.d = initial.d
        return listener.e(view, insets, copy)
    }

    /**
     * Role 7 serializer: resets the shared buffer, then writes b and c (null written as empty),
     * each followed by a 0 byte, the longs d and e in big-endian order, and finally the raw bytes
     * of f. writeBytes keeps only the low byte of each char. The buffer is reused, so calls on one
     * instance must not overlap; toByteArray returns a copy, so earlier results stay valid after
     * the next reset.
     */
    fun serializeEventMessage(message: EventMessage): ByteArray {
        val dataOutputStream: DataOutputStream = helper as DataOutputStream
        val byteArrayOutputStream : ByteArrayOutputStream = target as ByteArrayOutputStream

        byteArrayOutputStream.reset()
        try {
            dataOutputStream.writeBytes(message.b)
            dataOutputStream.writeByte(0)
            val schemeIdUri: String? = message.c
            dataOutputStream.writeBytes(schemeIdUri ?: "")
            dataOutputStream.writeByte(0)
            dataOutputStream.writeLong(message.d)
            dataOutputStream.writeLong(message.e)
            dataOutputStream.write(message.f)
            dataOutputStream.flush()

            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            // Wraps the checked IOException declared by DataOutputStream so callers need not
            // handle it.
            throw RuntimeException(e)
        }
    }

    /**
     * Trims traces longer than 1024 frames, first with the given trimmer, then with the fallback.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // The limit is inclusive: a 1024-frame trace comes back as the same array, and a
        // 1025-frame trace goes on to trimming.
        if(elements.size <= 1024) {
            return elements
        }

        val traceCutters: Array<StackTraceTrimmer> = target as Array<StackTraceTrimmer>

        var result: Array<StackTraceElement> = elements
        for(i in 0..<1) {
            val cutter: StackTraceTrimmer = traceCutters[i]

            if(result.size <= 1024) {
                break
            }

            result = cutter.trimStackTrace(elements)
        }

        // If the first pass still leaves more than 1024 frames, the SharedHandler(10) set by the
        // role 10 constructor takes the result for a second pass.
        if(result.size > 1024) {
            return (helper as SharedHandler).trimStackTrace(result)
        }

        return result
    }

    /**
     * Parses the manifest with target, then keeps only the representations named by the stream
     * keys in helper; a null or empty key list returns the parsed manifest unchanged.
     */
    override fun filterStreams(uri: Uri, input: SourceInputStream): Any {
        val manifest: Manifest = (target as ManifestParser).parse(uri, input) as Manifest
        val streamKeys: List<*>? = helper as List<*>?
        if(streamKeys == null || streamKeys.isEmpty()) {
            return manifest
        }

        // Sorting orders keys by period, then group, then stream index, which the loops below need
        // so that all keys of one period and one group are adjacent. The extra key appended at the
        // end means poll after the last real key still returns a key rather than null.
        val allKeys: LinkedList<StreamKey> = LinkedList(streamKeys as List<StreamKey>)
        Collections.sort(allKeys)
        allKeys.add(
                StreamKey())
        var removedDuration = 0L
        val periods = ArrayList<Period>()

        // Walks every period. A period with no key is dropped and its duration added to
        // removedDuration, so later kept periods start earlier by that amount. For example, keys
        // (0,0,0), (0,0,1), (0,2,0), (2,1,0) over three periods keep representations 0 and 1 of
        // group 0 and representation 0 of group 2 in period 0, drop period 1, and move period 2's
        // start back by period 1's duration.
        for(periodIndex in 0..<manifest.periods.size) {
            if(allKeys.peek().periodIndex != periodIndex) {
                val duration: Long = manifest.getPeriodDurationMs(periodIndex)
                // A duration equal to -9223372036854775807 is left out of removedDuration rather
                // than subtracted.
                if(duration != -9223372036854775807L) {
                    removedDuration += duration
                }
            } else {
                val period: Period = manifest.getPeriod(periodIndex)
                val adaptationSets: List<*> = period.adaptationSets
                var firstKey: StreamKey = allKeys.poll()
                val signal: Int = firstKey.periodIndex
                val filteredAdaptationSets = ArrayList<AdaptationSet>()

                // The outer loop makes one pass per adaptation set in this period; the inner
                // do-while collects representations while the next key stays in the same period
                // and group.
                while(true) {
                    val offset: Int = firstKey.groupIndex
                    val adaptationSet: AdaptationSet = adaptationSets[offset] as AdaptationSet
                    val representations: List<*> = adaptationSet.representations
                    val filteredRepresentations = ArrayList<Representation>()

                    do {
                        filteredRepresentations.add(representations[firstKey.streamIndex] as Representation)
                        firstKey = allKeys.poll()
                    } while (firstKey.periodIndex == signal && firstKey.groupIndex == offset)
                    filteredAdaptationSets.add(
                            AdaptationSet(adaptationSet.id, adaptationSet.type, filteredRepresentations, adaptationSet.accessibilityDescriptors, adaptationSet.essentialProperties, adaptationSet.supplementalProperties))

                    // A key from another period is pushed back so the for loop can peek at it, and
                    // the period is rebuilt with only the kept adaptation sets and its start moved
                    // earlier by removedDuration.
                    if(firstKey.periodIndex != signal) {
                        allKeys.addFirst(firstKey)
                        periods.add(
                                Period(period.id, period.startMs - removedDuration, filteredAdaptationSets, period.eventStreams))
                        break
                    }
                }
            }
        }

        // The total duration shrinks by the removed periods' durations unless it is itself
        // -9223372036854775807, which passes through unchanged; all other manifest fields are
        // copied.
        val totalDuration: Long = manifest.durationMs

        val newTotalDuration = if(totalDuration != -9223372036854775807L) (totalDuration - removedDuration) else -9223372036854775807L
        return Manifest(manifest.availabilityStartTimeMs, newTotalDuration, manifest.minBufferTimeMs, manifest.isDynamic, manifest.minUpdatePeriodMs, manifest.timeShiftBufferDepthMs, manifest.suggestedPresentationDelayMs, manifest.publishTimeMs, manifest.programInformation, manifest.utcTiming, manifest.serviceDescription, manifest.location, periods)
    }

    /**
     * Called for each matched emoji range. If bit 4 of metadata.c is set, it returns true without
     * adding a span. Otherwise it wraps the text on first use, reusing it when it is already
     * Spannable and copying it into a SpannableString when not, then adds an exclusive-exclusive
     * span from offset to end. It returns true in both cases.
     */
    override fun l(
        sequence: CharSequence, offset: Int, end: Int,
        metadata: androidx.emoji2.text.a0_2
    ): Boolean {
        if((metadata.c and 4) > 0) {
            return true
        }

        if(target == null) {
            target = androidx.emoji2.text.d0_2(if(sequence is Spannable) sequence else SpannableString(sequence))
        }
        val span = androidx.emoji2.text.b0_2(metadata)
        (target as androidx.emoji2.text.d0_2).setSpan(span, offset, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return true
    }

    /**
     * Returns the wrapper built by l(), or null when l() has added no span on this instance.
     */
    override fun d(): Any? {
        return target as androidx.emoji2.text.d0_2?
    }

    /**
     * Returns one Serializer per Java class of the key and builds it through target on first
     * request. Kind 27 expects a ClassValueCache of soft holders in helper, and any other kind
     * expects a ConcurrentHashMap, matching the UnaryFunction constructor.
     */
    fun getCachedInstance(
            key: ClassReference
    ): Serializer {
        when(kind) {
            27 -> {
                val cachedValue: SoftHolder = (helper as ClassValueCache).get(
                        ClassMapping.javaClassOf(key)) as SoftHolder
                var result: Any? = cachedValue.reference.get()
                // Double-checked under the holder's monitor: only one thread computes the value
                // while the soft reference is empty, and once the collector clears it the next
                // call computes it again.
                if(result == null) {
                    synchronized(cachedValue) {
                        result = cachedValue.reference
                                .get()
                        if(result == null) {
                            result = CacheEntry((target as UnaryFunction)
                                    .invoke(key) as Serializer)
                            cachedValue.reference = SoftReference(result)
                        }
                    }
                }

                return (result as CacheEntry).serializer
            }
            else -> {
                val cache = helper as ConcurrentHashMap<Any, Any>
                val type = ClassMapping.javaClassOf(key)
                var cachedValue: Any? = cache.get(type)
                // Without a lock, two threads may both compute a value; putIfAbsent keeps
                // whichever was stored first, and the losing thread returns that stored entry, so
                // every caller sees the same entry.
                if(cachedValue == null) {
                    cachedValue = CacheEntry((target as UnaryFunction)
                            .invoke(key) as Serializer)
                    val previous = cache.putIfAbsent(type, cachedValue)
                    if(previous != null) {
                        cachedValue = previous
                    }
                }

                return (cachedValue as CacheEntry).serializer
            }
        }
    }

    /**
     * Role 28: caches serializers per class and per list of type arguments. The per-class
     * ParameterizedEntry is held softly and created under the holder's lock, as in
     * getCachedInstance. The inner map is keyed by the list of TypeKey wrappers, so two calls with
     * equal type arguments in the same order share one result.
     */
    override fun getWithArguments(key: ClassReference, types: ArrayList<*>): Any? {
        val holder: SoftHolder = (helper as ClassValueCache).get(
                ClassMapping.javaClassOf(key)) as SoftHolder
        var cached: Any? = holder.reference.get()
        if(cached == null) {
            synchronized(holder) {
                cached = holder.reference.get()
                if(cached == null) {
                    cached = ParameterizedEntry()
                    holder.reference = SoftReference(cached)
                }
            }
        }
        val entry = cached as ParameterizedEntry
        val typeKeys = ArrayList<Any?>(CollectionUtils.sizeOrDefault(types, 10))
        val size = types.size
        var i = 0
        while(i < size) {
            val type = types[i]
            i++
            typeKeys.add(TypeKey(type as TypeReference))
        }
        val byTypes = entry.byTypes
        var result: Any? = byTypes.get(typeKeys)
        // A thrown error is caught and stored as a failure inside the Outcome, so a failed
        // computation is cached like a success and later calls with the same types get that
        // failure value without retrying. putIfAbsent resolves races: if another thread stored
        // first, its Outcome is returned instead.
        if(result == null) {
            val computed: Any? = try {
                (target as BinaryFunction).invoke(key, types) as Serializer
            } catch (e: Throwable) {
                ResultFailures.createFailure(e)
            }
            val outcome = Outcome(computed)
            result = byTypes.putIfAbsent(typeKeys, outcome)
            if(result == null) {
                result = outcome
            }
        }
        return (result as Outcome).value
    }

    /**
     * Obtain the list of work spec id for all dependent workers.
     */
    fun getDependentWorkIds(id: String?): ArrayList<String> {
        // Looks up rows in dependency whose prerequisite_id equals id and binds SQL NULL when id
        // is null; because a comparison with NULL is never true in SQL, a null id yields an empty
        // list.
        val dataSource: SqlDatabase = target as WorkDatabase_Impl
        val preparedStatement: SqlQuery = SqlQuery.acquire(
                1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if(id == null) {
            preparedStatement.bindNull(1)
        } else {
            preparedStatement.bindString(1, id)
        }
        // The assertion runs before the query is issued; the cursor and the pooled statement are
        // released in finally whether reading succeeds or throws.
        dataSource.assertNotSuspendingTransaction()
        val queryResult: Cursor = dataSource.query(preparedStatement)
        try {
            val result = ArrayList<String>(queryResult.count)
            while(queryResult.moveToNext()) {
                result.add(queryResult.getString(0))
            }
            return result
        } finally {
            queryResult.close()
            preparedStatement.release()
        }
    }

    /**
     * Returns long_value for the key, or null when no row matches or the column holds NULL; only
     * the first row is read.
     */
    fun getLongPreference(id: String?): Long? {
        val dataSource: SqlDatabase = target as WorkDatabase_Impl
        val preparedStatement: SqlQuery = SqlQuery.acquire(
                1, "SELECT long_value FROM Preference where `key`=?")
        preparedStatement.bindString(1, id)
        dataSource.assertNotSuspendingTransaction()
        val queryResult: Cursor = dataSource.query(preparedStatement)
        try {
            return if(queryResult.moveToFirst() && !queryResult.isNull(0)) {
                queryResult.getLong(0)
            } else {
                null
            }
        } finally {
            queryResult.close()
            preparedStatement.release()
        }
    }

    /**
     * Gets all the tags for `workSpecId`.
     */
    fun getTagsForWork(id: String?): ArrayList<String> {
        val dataSource: SqlDatabase = target as WorkDatabase_Impl
        val preparedStatement: SqlQuery = SqlQuery.acquire(
                1,
                "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?"
        )
        // Same null handling as getDependentWorkIds: a null id binds NULL, which no work_spec_id
        // compares equal to, so the list is empty; DISTINCT removes repeated tags.
        if(id == null) {
            preparedStatement.bindNull(1)
        } else {
            preparedStatement.bindString(1, id)
        }
        dataSource.assertNotSuspendingTransaction()
        val queryResult: Cursor = dataSource.query(preparedStatement)
        try {
            val listResult = ArrayList<String>(queryResult.count)
            while(queryResult.moveToNext()) {
                listResult.add(queryResult.getString(0))
            }
            return listResult
        } finally {
            queryResult.close()
            preparedStatement.release()
        }
    }

    /**
     * Runs the role's EntityInserter inside one transaction: setTransactionSuccessful is reached
     * only when insert returns normally, so a throw makes endTransaction roll the insert back.
     */
    fun insertInTransaction(entry: WorkEntry) {
        val dataSource: SqlDatabase = target as WorkDatabase_Impl
        dataSource.assertNotSuspendingTransaction()
        dataSource.beginTransaction()
        try {
            (helper as EntityInserter).insert(entry)
            dataSource.setTransactionSuccessful()
        } finally {
            dataSource.endTransaction()
        }
    }

    /**
     * Reads the constraint-set element the parser is positioned on. The first id attribute gives
     * the key, the pull loop then reads entries until the closing constraintset tag, and the
     * filled ConstraintSetData is stored in helper's SparseArray under that key. If the current
     * tag has no id attribute, nothing is parsed or stored.
     */
    fun parseConstraintSet(context: Context, parser: XmlResourceParser) {
        val constraintSets = ConstraintSetData()
        val attribsSize = parser.attributeCount

        for(i in 0..<attribsSize) {
            val attrName: String? = parser.getAttributeName(i)
            val value: String? = parser.getAttributeValue(i)
            if(attrName == null || value == null) {
                continue
            }

            if("id" == attrName) {
                var rId: Int
                // A value containing a slash is resolved by the name after it as an id resource of
                // the app's package; for example, a value ending in /title looks up title.
                // getIdentifier returns 0, not -1, for an unknown name, so a failed lookup does
                // not fall through to number parsing.
                if(value.contains("/")) {
                    rId = context.resources.getIdentifier(
                            value.substring(value.indexOf('/') + 1),
                            "id", context.packageName
                    )
                } else {
                    rId = -1
                }
                // Only a value without a slash reaches this: its first character is dropped and
                // the rest parsed as a decimal number, so @42 gives 42. A non-numeric remainder
                // throws NumberFormatException, and a one-character value leaves the key at -1.
                if(rId == -1 && value.length > 1) {
                    rId = Integer.parseInt(value.substring(1))
                }
                try {
                    // The loop starts from the parser's current event, so the element's own start
                    // tag is seen first.
                    var eventType: Int = parser.eventType
                    var key: String
                    var constraintSet: ConstraintEntry? = null
                    loop@ while(eventType != XmlPullParser.END_DOCUMENT) {
                        when(eventType) {
                            XmlPullParser.START_DOCUMENT -> {
                                parser.name
                            }
                            // Constraint, Barrier and Guideline start a new entry (Barrier sets
                            // helperType 1, Guideline sets isGuideline), and ConstraintOverride
                            // does the same but passes true to createEntry. CustomAttribute,
                            // CustomMethod, Motion, Transform, PropertySet and Layout load into
                            // the current entry and throw with the parser line number when no
                            // entry is open. Start tags match case-sensitively, and other names
                            // are ignored.
                            XmlPullParser.START_TAG -> {
                                key = parser.name
                                when(key) {
                                    "Constraint" -> {
                                        constraintSet = ConstraintSetData.createEntry(
                                                context,
                                                Xml.asAttributeSet(parser),
                                                false
                                        )
                                    }

                                    "Barrier" -> {
                                        constraintSet = ConstraintSetData.createEntry(
                                                context,
                                                Xml.asAttributeSet(parser),
                                                false
                                        )
                                        constraintSet.layout.helperType = 1
                                    }

                                    "Guideline" -> {
                                        constraintSet = ConstraintSetData.createEntry(
                                                context,
                                                Xml.asAttributeSet(parser),
                                                false
                                        )
                                        constraintSet.layout.isGuideline = true
                                    }

                                    "CustomAttribute", "CustomMethod" -> {
                                        if(constraintSet == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        CustomAttributes.parse(
                                                context, parser,
                                                constraintSet.customAttributes
                                        )
                                    }

                                    "ConstraintOverride" -> constraintSet = ConstraintSetData.createEntry(
                                            context,
                                            Xml.asAttributeSet(parser),
                                            true
                                    )

                                    "Motion" -> {
                                        if(constraintSet == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        constraintSet.motion.load(
                                                context, Xml.asAttributeSet(parser)
                                        )
                                    }

                                    "Transform" -> {
                                        if(constraintSet == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        constraintSet.transform.load(
                                                context, Xml.asAttributeSet(parser)
                                        )
                                    }

                                    "PropertySet" -> {
                                        if(constraintSet == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        constraintSet.propertySet.load(
                                                context, Xml.asAttributeSet(parser)
                                        )
                                    }

                                    "Layout" -> {
                                        if(constraintSet == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        constraintSet.layout.load(
                                                context, Xml.asAttributeSet(parser)
                                        )
                                    }
                                }
                            }

                            // End tags match case-insensitively. Closing an entry stores it in
                            // constraints under its viewId, replacing any earlier entry with the
                            // same id, and clears the current entry so child tags after it throw;
                            // closing the constraint set stops reading.
                            XmlPullParser.END_TAG -> {
                                when(parser.name.lowercase(Locale.ROOT)) {
                                    "guideline", "constraint", "constraintoverride" -> {
                                        constraintSets.constraints[constraintSet!!.viewId] = constraintSet
                                        constraintSet = null
                                    }

                                    "constraintset" -> break@loop
                                }
                            }
                        }
                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                } catch (e: IOException) {
                }

                (helper as SparseArray<ConstraintSetData>).put(rId, constraintSets)
                // Returns after the first id attribute, so later attributes are not examined.
                return
            }
        }
    }

    /**
     * Routes by input length: up to 64 bytes goes to the SmallInputEncryptor in target and
     * anything longer to the LargeInputEncryptor in helper, so a 64-byte input takes the first
     * path and a 65-byte input the second. The key index i is passed through unchanged.
     */
    override fun encryptWithKey(i: Int, enclogue: ByteArray): ByteArray {
        if(enclogue.size <= 64) {
            return (target as SmallInputEncryptor).encryptWithKey(i, enclogue)
        }

        return (helper as LargeInputEncryptor).encryptWithKey(i, enclogue)
    }

    /**
     * Empties the SparseIntArray in target, which the fallback branch of the Byte constructor
     * creates.
     */
    fun clearSparseArray() = (target as SparseIntArray).clear()

    /**
     * Role 12: checks that the com.android.vending package is installed, enabled and signed with
     * an expected certificate, and logs the reason when it is not. The same integrity manager
     * object is returned either way; a passing check also constructs an IntegrityServiceClient
     * from the context and logger.
     */
    override fun checkPlayStoreIntegrity(): Any {
        val context: Context = (target as IntegrityComponent).context
        val g: PlayCoreLogger = (helper as LoggerProvider).get() as PlayCoreLogger
        SharedHandler(14)
        val integrityManager = com.google.android.play.core.integrity.c_2()
        context.packageName
        val logger: PlayCoreLogger = PlayStoreVerifier.logger

        // Stays false unless a signature digest matches below; a missing, disabled or unsigned
        // package leaves it false.
        var validPlayStoreSigningCert = false
        try {
            if(!context.packageManager.getApplicationInfo("com.android.vending", 0).enabled) {
                logger.log("Play Store package is disabled.")
            } else {
                val signatures: Array<Signature>? = context.packageManager.getPackageInfo(
                    "com.android.vending", PackageManager.GET_SIGNATURES
                ).signatures

                if(signatures == null || signatures.isEmpty()) {
                    PlayStoreVerifier.logger.log(
                        "Play Store package is not signed -- possibly self-built package. Could not verify."
                    )
                } else {
                    val signingSha256Signature = arrayListOf<String>()
                    // Each signature is hashed with SHA-256, Base64-encoded and compared against
                    // two fixed digests; the second is accepted only on a build whose tags contain
                    // dev-keys or test-keys. The loop stops at the first match, and when SHA-256
                    // is unavailable the digest stays empty and matches neither.
                    for(signature in signatures) {
                        val nextSignatureCertDigest: ByteArray = signature.toByteArray()
                        var nextSignatureCert = ""
                        try {
                            val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
                            messageDigest.update(nextSignatureCertDigest)
                            nextSignatureCert = Base64.encodeToString(messageDigest.digest(), 11)
                        } catch(e: NoSuchAlgorithmException) {
                        }

                        signingSha256Signature.add(nextSignatureCert)
                        if("8P1sW0EPJcslw7UzRsiXL64w-O50Ed-RBICtay1g24M" == nextSignatureCert) {
                            validPlayStoreSigningCert = true
                            break
                        }
                        val tags = Build.TAGS
                        if((tags.contains("dev-keys") || tags.contains("test-keys"))
                            && "GXWy8XF3vIml3_MfnmSmyuKBpT3B0dWbHRR_4cgq-gA" == nextSignatureCert) {
                            validPlayStoreSigningCert = true
                            break
                        }
                    }

                    // When nothing matched, the computed digests are joined with comma-space
                    // separators into one log line, so two signatures log as [d1, d2].
                    if(!validPlayStoreSigningCert) {
                        val foundSignatures: StringBuilder = StringBuilder()

                        val foundSignaturesList = signingSha256Signature.iterator()
                        if(foundSignaturesList.hasNext()) {
                            while(true) {
                                foundSignatures.append(foundSignaturesList.next())
                                if(!foundSignaturesList.hasNext()) {
                                    break
                                }
                                foundSignatures.append(", ")
                            }
                        }
                        PlayStoreVerifier.logger.log(
                            "Play Store package certs are not valid. Found these sha256 certs: [" + foundSignatures + "].")
                    }
                }
            }
        } catch(e: PackageManager.NameNotFoundException) {
            logger.log("Play Store package is not found.")
        }

        if(validPlayStoreSigningCert) {
            IntegrityServiceClient(context, g, com.google.android.play.core.integrity.d_2.a, SupportHandler(13))
            return integrityManager
        }

        val emptyArray: Array<out Any> = arrayOf<Any>()
        // The error-level message is formatted only when PlayCore logging at ERROR is enabled.
        if(Log.isLoggable("PlayCore", Log.ERROR)) {
            PlayCoreLogger.format(g.prefix, "Phonesky is not installed.", emptyArray)
        }
        return integrityManager
    }

    companion object {
        @JvmStatic
        fun createFromSource(source: Source): MultiHandler {
            return MultiHandler(0, source,
                Payloads.wrap(source.getPayload()))
        }

        /**
         * Counts how many chunks of at most [maxChunkLength] the given number of items needs.
         */
        @JvmStatic
        fun countChunks(chunksCount: Int, maxChunkLength: Int): Int {
            // currentLength counts items in the open chunk, and reaching maxChunkLength closes it.
            // For example, 5 items with maxChunkLength 2 close chunks after items 2 and 4, leave
            // one item open and return 3. With maxChunkLength 1 each item closes its own chunk,
            // giving the item count, and zero items return 0.
            var currentLength = 0
            var countChunks = 0
            for(i in 0..<chunksCount) {
                currentLength++
                if(currentLength == maxChunkLength) {
                    countChunks++
                    currentLength = 0
                } else if(currentLength > maxChunkLength) {
                    countChunks++
                    currentLength = 1
                }
            }

            // A partly filled last chunk still counts as one.
            if(currentLength > 0) {
                countChunks++
            }

            return countChunks
        }
    }
}
