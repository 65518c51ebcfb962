/*
 * Drives a month's preview screen. loadData collects that month's media into uiState. deleteMedias
 * deletes the items marked for deletion through a use case, and that use case reports back through
 * deletingObserver. After a successful delete, or when nothing was marked, the month's data is
 * cleared and uiEvent emits a code with the deleted list. deleteMedias reads its selection from
 * uiState, so loadData must have emitted first.
 */
package com.priraren.swipewipe.viewmodel

import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase
import com.priraren.swipewipe.data.usecase.DeleteMonthlyAndPrepareUseCase
import com.priraren.swipewipe.data.usecase.GetPreviewMediaListUseCase

import com.priraren.swipewipe.utilities.DELETE_MEDIA_FAIL
import com.priraren.swipewipe.utilities.DELETE_MEDIA_SUCCESS
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class PreviewViewModel @Inject constructor(
  savedStateHandle: SavedStateHandle,
  val getPreviewMediaListUseCase: GetPreviewMediaListUseCase,
  val deletedUseCase: DeleteMediaListAndAddStatUseCase,
  val deleteMonthlyUseCase: DeleteMonthlyAndPrepareUseCase
) : ViewModel() {

  /**
   * Starts in loading with an empty list, and the third constructor argument is passed as null by
   * position.
   */
  private val _uiStateFlow = MutableStateFlow(
    PreviewUiState(
      mediaList = emptyList(),
      isLoading = true,
      null
    )
  )
  val uiState: StateFlow<PreviewUiState> = _uiStateFlow.asStateFlow()

  /**
   * Each event pairs a code with the deleted items: -1 with an empty list when nothing was marked,
   * or 1 with the use case's list after a success.
   */
  private val _uiEventFlow = MutableSharedFlow<Pair<Int, List<MediaModel>>>()
  val uiEvent: SharedFlow<Pair<Int, List<MediaModel>>> = _uiEventFlow.asSharedFlow()

  /**
   * Set from deletedUseCase's return value, and the observer ignores every response while it is
   * false.
   */
  var isDeletingMedia = false
  private val deletingObserver: Observer<Pair<Int, List<MediaModel>>> =
    Observer { deletingResponse ->
      if (isDeletingMedia) {
        when (deletingResponse.first) {
          // The flag is reset on failure, but onMediaDeleted acts only on success, so no event
          // follows a failure.
          DELETE_MEDIA_FAIL -> {
            isDeletingMedia = false
            onMediaDeleted(deletingResponse)
          }
          DELETE_MEDIA_SUCCESS -> {
            isDeletingMedia = false
            onMediaDeleted(deletingResponse)
          }
        }
      }
    }

  /**
   * The !! throws if the "monthId" argument is missing.
   */
  val monthId: String = savedStateHandle.get<String>("monthId")!!

  init {
    // Registered here and removed in onCleared, so the observer lives exactly as long as the
    // ViewModel.
    deletedUseCase.observe(deletingObserver)
  }

  override fun onCleared() {
    super.onCleared()
    deletedUseCase.removeObserve(deletingObserver)
  }

  fun loadData() {
    viewModelScope.launch {
      getPreviewMediaListUseCase(monthId).collect { mediaList ->
        _uiStateFlow.emit(
          PreviewUiState(
            mediaList = mediaList,
            isLoading = false,
            null
          )
        )
      }
    }
  }

  fun deleteMedias() {
    // Before loadData has emitted, the list is empty and the else branch runs.
    val selectedList = uiState.value.mediaList.filter { it.isMarkAsDeleted }
    if (selectedList.isNotEmpty()) {
      viewModelScope.launch {
        isDeletingMedia = deletedUseCase(selectedList)
      }
    } else {
      // Nothing was marked, so deletion is skipped and the month's data is cleared directly.
      clearMonthlyDataAndPrepare(
        deletedList = selectedList,
        code = -1
      )
    }
  }

  private fun clearMonthlyDataAndPrepare(
    code: Int,
    deletedList: List<MediaModel>
  ) {
    viewModelScope.launch {
      // Emits only for true values, and false results are dropped silently.
      deleteMonthlyUseCase(monthId).collect { isDeleted ->
        if (isDeleted) {
          _uiEventFlow.emit(code to deletedList)
        }
      }
    }
  }

  private fun onMediaDeleted(deletingResponse: Pair<Int, List<MediaModel>>) {
    when (deletingResponse.first) {
      DELETE_MEDIA_SUCCESS -> clearMonthlyDataAndPrepare(
        code = 1,
        deletedList = deletingResponse.second
      )
    }
  }
}
