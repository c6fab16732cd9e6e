package com.syvefen.readersfoodlog

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.syvefen.readersfoodlog.data.Journal
import java.io.File
import java.time.LocalDateTime

/** Asks the phone's camera app for a photo into a new journal file and files it for today. */
class CaptureActivity : ComponentActivity() {
    private lateinit var file: File

    private val take = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken && file.length() > 0) Journal.addPhoto(this, file) else file.delete()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        file = savedInstanceState?.getString(FILE)?.let(::File) ?: Journal.newPhoto(this, LocalDateTime.now())
        if (savedInstanceState != null) return
        try {
            take.launch(FileProvider.getUriForFile(this, "$packageName.files", file))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.camera_needed, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(FILE, file.path)
    }

    private companion object {
        const val FILE = "file"
    }
}
