package com.cydator.recorder

import android.os.Environment
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import java.io.File

/**
 * Used as the lazy initializer for the recording directory: "record" under the app's external
 * Movies folder (internal files when there is no external storage), created on first use.
 */
class VideoDirProvider : () -> String {

  companion object {
    val instance = VideoDirProvider()
  }

  override fun invoke(): String {
    val application = GmLifecycleUtils.application
    // getExternalFilesDir returns null when shared storage is unavailable, so filesDir is the
    // fallback and the path is never null.
    val base = application.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: application.filesDir
    val directory = File(base, "record")
    // The result of mkdirs is ignored; an existing directory is fine and the path is returned
    // either way.
    directory.mkdirs()
    return directory.absolutePath
  }
}
