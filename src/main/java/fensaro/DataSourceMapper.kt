/*
 * Translates each Glide DataSource value into the ImageLoader.DataSource value of the same name.
 * The constructor is private, so callers use the companion's one shared mapper and pass it
 * explicitly to mapDataSource.
 */
package fensaro

import com.bumptech.glide.load.DataSource
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader

class DataSourceMapper private constructor() {
    private fun map(source: DataSource): ImageLoader.DataSource {
        // The when has no else branch, so it compiles only while it covers every constant of
        // Glide's enum.
        return when (source) {
            DataSource.LOCAL -> ImageLoader.DataSource.LOCAL
            DataSource.REMOTE -> ImageLoader.DataSource.REMOTE
            DataSource.DATA_DISK_CACHE -> ImageLoader.DataSource.DATA_DISK_CACHE
            DataSource.RESOURCE_DISK_CACHE -> ImageLoader.DataSource.RESOURCE_DISK_CACHE
            DataSource.MEMORY_CACHE -> ImageLoader.DataSource.MEMORY_CACHE
        }
    }

    companion object {
        val mapper: DataSourceMapper = DataSourceMapper()

        fun mapDataSource(mapper: DataSourceMapper, source: DataSource): ImageLoader.DataSource {
            return mapper.map(source)
        }
    }
}
