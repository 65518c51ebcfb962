/*
 * Deletes a list of media from the device, adds the deleted count and size to the stats row, and
 * posts the outcome to LiveData observers. invoke resets the shared lists and index, then
 * deleteMedias branches on the API level. Below 29 it deletes everything at once. On 29 it deletes
 * one item at a time and asks for consent per protected item. On 30 and above it launches one
 * system request for the whole list. Consent results return through the launcher set up in
 * initActivityResultLauncher, which must run on a ComponentActivity before deleting on API 29 and
 * above.
 */
package com.priraren.swipewipe.data.usecase

import android.app.Activity
import android.app.RecoverableSecurityException
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.model.StatsModel
import com.priraren.swipewipe.utilities.DELETE_MEDIA_FAIL
import com.priraren.swipewipe.utilities.DELETE_MEDIA_SUCCESS
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Singleton
class DeleteMediaListAndAddStatUseCase @Inject constructor(
    val deviceImageRepository: DeviceImageRepository,
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * Launches the system request so that the user can allow deleting media.
     * Must be configured through initActivityResultLauncher.
     */
    private lateinit var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Makes invoke return false while a deletion is pending; only onDeleteSuccess and onDeleteFail
     * clear it.
     */
    private var isInDeletingProgress = false
    /**
     * Each posted value pairs DELETE_MEDIA_SUCCESS or DELETE_MEDIA_FAIL with _deletedList.
     */
    private val _onDeletingMediaListStatus = MutableLiveData<Pair<Int, List<MediaModel>>>()
    private val _deletingList = mutableListOf<MediaModel>()
    private val _deletedList = mutableListOf<MediaModel>()
    /**
     * Position in _deletingList on API 29; starting at -1 lets the first increment in deleteMedias
     * select index 0.
     */
    private var indexMediaDeleting = -1
    /**
     * Must be configured in ComponentActivity
     * if application uses api29+
     */
    fun initActivityResultLauncher(activity: ComponentActivity){
        intentSenderLauncher = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            //api29
            activity.registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult()) { result ->
                GlobalScope.launch {
                    if (result.resultCode == Activity.RESULT_OK) {
                        // On API 29 consent covers only the item at indexMediaDeleting, so that
                        // one is deleted, and deleteMedias moves on to the next index.
                        val media = _deletingList[indexMediaDeleting]
                        deviceImageRepository.deleteMedia(media)
                        _deletedList.add(media)
                        addStats(listOf(media))
                        deleteMedias(_deletingList)
                    } else {
                        // A refused item is skipped and the walk continues with the next index.
                        deleteMedias(_deletingList)
                    }
                }
            }
        } else {
            //api30
            activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                GlobalScope.launch {
                    if (result.resultCode == Activity.RESULT_OK) {
                        // On API 30 and above one consent covers the whole list, so all of
                        // _deletingList counts as deleted.
                        _deletedList.addAll(_deletingList)
                        addStats(_deletedList)
                        onDeleteSuccess()
                    }else onDeleteFail()
                }
            }
        }
    }

    suspend fun addStats(deletedList: List<MediaModel>) {
        val statsTemp = localDatabaseRepository.statsDao.getModel()
        if(statsTemp == null){
            // With no stats row yet, swipedCount starts equal to the deleted count and the streak
            // fields start at zero; e.g. three items of size 100 give deletedCount 3, swipedCount
            // 3, totalSize 300.
            localDatabaseRepository.statsDao.update(StatsModel(deletedCount = deletedList.size, swipedCount = deletedList.size , totalSize = deletedList.sumOf { it.size }, onThisDayStreakCount = 0, onThisDayLastDateIncrementStreakCount = 0L))
        }else{
            // copy keeps swipedCount and the streak fields unchanged.
            localDatabaseRepository.statsDao.update(statsTemp.copy(deletedCount = statsTemp.deletedCount+deletedList.size, totalSize = statsTemp.totalSize+deletedList.sumOf { it.size }))
        }
    }


    suspend fun onDeleteSuccess(){
        isInDeletingProgress = false
        _onDeletingMediaListStatus.postValue(Pair(DELETE_MEDIA_SUCCESS,_deletedList))
    }
    private suspend fun onStartDelete(){
        isInDeletingProgress = true
    }

    suspend fun onDeleteFail() {
        isInDeletingProgress = false
        _onDeletingMediaListStatus.postValue(Pair(DELETE_MEDIA_FAIL,_deletedList))
    }

    /**
     * Returns true once deletion has started, not finished; the result arrives later through the
     * observers.
     */
    suspend operator fun invoke(mediaList: List<MediaModel>): Boolean{
        if(isInDeletingProgress)
            return false
        onStartDelete()
        _deletingList.clear()
        _deletedList.clear()
        indexMediaDeleting = -1
        _deletingList.addAll(mediaList)
        deleteMedias(mediaList)

        return true
    }
    /**
     * mediaList that user is allow delete
     */
    suspend fun deleteMedias(mediaList: List<MediaModel>){
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.Q){
            //before API29
            deviceImageRepository.deleteMedias(mediaList)
            _deletedList.addAll(mediaList)
            // After the reset in invoke, _deletedList holds only this batch, so stats grow by this
            // batch alone.
            addStats(_deletedList)
            onDeleteSuccess()
        }else {
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
                // Each call advances the index once and recurses; for a two-item list, indices 0
                // and 1 are handled, and the third call sees 2, which is not below the size, so it
                // reports success.
                indexMediaDeleting++
                if(indexMediaDeleting< mediaList.size)
                    try {
                        val media = mediaList[indexMediaDeleting]
                        deviceImageRepository.deleteMedia(media)
                        _deletedList.add(media)
                        addStats(listOf(media))
                        deleteMedias(mediaList)
                    }catch (e: SecurityException){
                        // A recoverable exception launches the consent request and stops the walk
                        // here; the launcher callback resumes it.
                        val recoverableSecurityException = e as? RecoverableSecurityException
                        // Only a RecoverableSecurityException carries a consent intent. For any
                        // other SecurityException nothing is launched and the item is skipped.
                        recoverableSecurityException?.userAction?.actionIntent?.intentSender?.let {intentSender ->
                            intentSenderLauncher.launch(
                                IntentSenderRequest.Builder(intentSender).build()
                            )
                        } ?: deleteMedias(mediaList)
                    }
                else onDeleteSuccess()
            }else {
                // deleteMediasAPI30 returns an intent sender, and the API 30 branch of the
                // launcher callback reports success or failure.
                val intentSender = deviceImageRepository.deleteMediasAPI30(mediaList)
                intentSenderLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
            }
        }
    }

    fun observe(deletingObserver:Observer<Pair<Int, List<MediaModel>>>)  {
        try {
            // observeForever keeps the observer registered, regardless of any lifecycle, until
            // removeObserve is called with the same instance.
            _onDeletingMediaListStatus.observeForever(deletingObserver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun removeObserve(deletingObserver:Observer<Pair<Int, List<MediaModel>>>) {
        try {
            _onDeletingMediaListStatus.removeObserver(deletingObserver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
