/*
 * Records microphone audio into .m4a files and lists them through a loader. The recorder field is
 * the only recording state: a tap stops when it is set, and otherwise starts once RECORD_AUDIO is
 * granted, asking for it first through the launcher. Each file becomes a FileProvider content URI,
 * and the list shows its last segment. After a recording stops, the same
 * SplashAdManagerCallback.onTaskComplete(false) call runs as after a deletion.
 */
package com.quavaren.wallaby

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.sagacom.star1025.R
import java.io.File

/**
 * The listener's recorded clips in filePath, listed through a loader under the FileProvider
 * authority _contentAuthority. Record/Stop records a clip; a long press deletes one.
 */
class RecordMediaFragment : Fragment(), LoaderManager.LoaderCallbacks<List<RecordMediaFragment.RecordMediaItem>> {
    interface TaskCompleteListener {
        fun onTaskComplete(isSelectionMode: Boolean)
    }

    /**
     * toString gives the list row's text: the URI's last path segment, or an empty row for a null
     * URI.
     */
    class RecordMediaItem(val uri: Uri?) {
        override fun toString() = uri?.lastPathSegment.orEmpty()
    }

    /**
     * Created on first use, which needs the fragment to be attached; mkdirs makes sure the folder
     * exists before any recording or listing.
     */
    val filePath by lazy { File(requireContext().filesDir, "recordings").apply { mkdirs() } }
    /**
     * getUriForFile needs a FileProvider declared with this authority that covers the recordings
     * folder, and throws otherwise.
     */
    val _contentAuthority by lazy { requireContext().packageName + ".recordings" }
    /**
     * Non-null exactly from startRecording until stopRecording.
     */
    private var recorder: MediaRecorder? = null
    private lateinit var record: Button
    private lateinit var list: ListView
    /**
     * Registered while the fragment is constructed, as the result API requires; a denial leaves
     * the button as it was.
     */
    private val askToRecord = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) startRecording()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        record = Button(requireContext())
        record.setText(R.string.record_media_record)
        record.setOnClickListener {
            // The recording check comes first, so a tap while recording always stops, whatever the
            // permission.
            when {
                recorder != null -> stopRecording()
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED -> startRecording()
                else -> askToRecord.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
        list = ListView(requireContext())
        list.setOnItemLongClickListener { _, _, position, _ ->
            // The selected clip is deleted, then the list reloads.
            val task = SplashAdManagerCallback(this, list.adapter.getItem(position))
            task.onTaskComplete(true)
            task.onTaskComplete(false)
            true
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(record)
            addView(list)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initLoader reuses loader 0 when the view is recreated and delivers its files again.
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recording that is still running when the view goes is stopped, which finishes its file
        // and frees the microphone.
        if (recorder != null) stopRecording()
    }

    @Suppress("DEPRECATION")
    private fun startRecording() {
        // MediaRecorder needs this order: source, format, encoder and file before prepare, and
        // prepare before start.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // Each name carries its start time in milliseconds, so sorting by name puts the clips
            // in recording order.
            setOutputFile(File(filePath, "clip-${System.currentTimeMillis()}.m4a").path)
            prepare()
            start()
        }
        record.setText(R.string.record_media_stop)
    }

    private fun stopRecording() {
        recorder?.run {
            stop()
            release()
        }
        recorder = null
        record.setText(R.string.record_media_record)
        SplashAdManagerCallback(this, this).onTaskComplete(false)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<RecordMediaItem>> =
        object : Loader<List<RecordMediaItem>>(requireContext()) {
            // listFiles gives null when the folder can't be read, and orEmpty turns that into an
            // empty list.
            override fun onStartLoading() = deliverResult(filePath.listFiles().orEmpty().sorted().map {
                RecordMediaItem(FileProvider.getUriForFile(context, _contentAuthority, it))
            })
        }

    override fun onLoadFinished(loader: Loader<List<RecordMediaItem>>, data: List<RecordMediaItem>) {
        // A new adapter is set for each list the loader delivers.
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, data)
    }

    override fun onLoaderReset(loader: Loader<List<RecordMediaItem>>) {}
}
