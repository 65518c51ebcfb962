package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import org.json.JSONObject
import rendaria.DynamicScreen2
import rendaria.ImportCallback
import rendaria.InputImageImportMetadata

/**
 * Lets the user pick an image for an input-image action, then hands it to the SDK's image
 * importer and closes once the import has ended. Closing without a pick changes nothing.
 */
class InputImageImportActivity : ComponentActivity() {

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) {
            finish()
        } else {
            DynamicScreen2.userProfile.importImage(readMetadata(), uri, ImportCallback { finish() })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            pickImage.launch("image/*")
        }
    }

    private fun readMetadata(): InputImageImportMetadata =
        InputImageImportMetadata.fromJson(JSONObject(intent.getStringExtra(EXTRA_METADATA)!!))

    companion object {
        private const val EXTRA_METADATA = "input_image_import_activity.extra.metadata"

        /**
         * Starts the picker for the given input image, from the application context.
         */
        @JvmStatic
        fun a(metadata: InputImageImportMetadata) {
            val context = DynamicScreen2.context
            val intent = Intent(context, InputImageImportActivity::class.java)
                .putExtra(EXTRA_METADATA, InputImageImportMetadata.toJson(metadata).toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
