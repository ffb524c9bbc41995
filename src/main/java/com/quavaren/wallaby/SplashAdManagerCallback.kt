/*
 * Serves two unrelated callbacks, and each method casts target and arg for its own role. As an
 * activity result callback it finishes a splash ad: result code 1 opens any pending web link once,
 * then the manager is marked inactive, the activity is told, and the completion runnables run. As
 * a task listener for a media fragment, it either restarts the list loader or deletes the local
 * file behind the selected item.
 */
package com.quavaren.wallaby

import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.loader.app.LoaderManager
import java.io.File

@Suppress("UNCHECKED_CAST")
class SplashAdManagerCallback(private val target: Any, private val arg: Any) :
    ActivityResultCallback<Any>, RecordMediaFragment.TaskCompleteListener {
    override fun onActivityResult(result: Any) {
        result as ActivityResult
        target as SplashAdManager
        Log.d("SplashAdManager", "splash ad result " + result.resultCode)
        when (result.resultCode) {
            1 -> {
                target.webLink?.let {
                    target.openLink(it)
                    target.webLink = null
                }
            }
        }
        target.active = false
        (arg as MainCommonActivity).onSplashAdComplete()
        for (runnable in target.onCompleteRunnables) {
            runnable.run()
        }
    }

    override fun onTaskComplete(isSelectionMode: Boolean) {
        target as RecordMediaFragment
        if (!isSelectionMode) {
            LoaderManager.getInstance(target).restartLoader(0, null, target)
        } else {
            arg as RecordMediaFragment.RecordMediaItem
            val uri = arg.uri
            if (uri != null) {
                // Only URIs under the fragment's own content authority map to a file in filePath,
                // named by the last path segment.
                if (target._contentAuthority == uri.authority) {
                    val localPath = uri.lastPathSegment
                    if(localPath != null) {
                        val fileToDelete = File(target.filePath, localPath)
                        Log.d(
                            "RecordMediaFragment",
                            "deleteItem: " + fileToDelete.delete() + " " + fileToDelete.path
                        )
                    }
                }
            }
        }
    }
}
