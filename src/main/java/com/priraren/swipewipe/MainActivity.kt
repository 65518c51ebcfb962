/*
 * Entry activity that gets the deletion use case from Hilt, registers that use case's
 * activity-result launcher, and then shows the Compose app inside the app theme.
 */
package com.priraren.swipewipe

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import com.priraren.swipewipe.compose.SwipewipeApp
import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase
import com.priraren.swipewipe.ui.theme.SwipewipeTheme

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var deleteImageUseCase: DeleteMediaListAndAddStatUseCase


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run after super.onCreate, which performs the Hilt field injection; before that
        // the lateinit field is unset and reading it throws.
        deleteImageUseCase.initActivityResultLauncher(this)
        setContent {
            SwipewipeTheme {
                SwipewipeApp {}
            }
        }
    }
}
