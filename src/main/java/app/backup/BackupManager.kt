/*
 * Keeps timestamped backups of a save file next to it and prunes them. moveToBackup renames the
 * save file to its name plus "_backup_" and its own modification date and hour. listBackups finds
 * backups by that marker in the name. deleteOldBackups sorts the backups by modification time and
 * deletes the oldest until at most seven remain.
 */
package app.backup

import app.server.ExceptionReporter
import app.util.AppLog
import app.util.TFile
import app.util.datetime.Timestamp
import app.util.datetime.DateFormatExtensions

/**
 * Manages backups of save files.
 */
class BackupManager(
    private val directory: TFile,
    private val exceptionReporter: ExceptionReporter
) {

    companion object {
        private const val MAX_BACKUPS = 7
        private val TAG = BackupManager::class.simpleName!!
        /**
         * Maps the long difference to -1, 0 or 1 rather than converting it to Int, which could
         * flip its sign on large gaps; sorting with it puts the oldest file first.
         */
        private fun compareByLastModified(file1: TFile, file2: TFile): Int {
            val diff = file1.lastModified() - file2.lastModified()
            return when {
                diff > 0 -> 1
                diff == 0L -> 0
                else -> -1
            }
        }
    }

    /**
     * Deletes older backups if there are more than [MAX_BACKUPS].
     */
    fun deleteOldBackups(directory: TFile) {
        val backups = listBackups(directory)
        // For example, ten backups give three to delete, while seven or fewer return early.
        val toDelete = backups.size - MAX_BACKUPS
        if (toDelete <= 0) {
            AppLog.logVerbose(TAG, "Only ${backups.size} backups present - not deleting anything")
            return
        }

        if (AppLog.shouldLog()) {
            AppLog.logVerbose(TAG, "Found ${backups.size} backups - deleting the oldest $toDelete")
            for (backup in backups) {
                AppLog.logVerbose(TAG, backup.name)
            }
        }

        // Sort from oldest to newest
        (backups as MutableList<TFile>).sortWith { file1, file2 -> compareByLastModified(file1, file2) }

        // The list is sorted oldest first, so the indices below toDelete are exactly the oldest
        // backups, and the loop breaks at the first one to keep.
        for (i in backups.indices) {
            if (i < toDelete) {
                if (AppLog.shouldLog()) {
                    AppLog.logVerbose(TAG, "Deleting ${backups[i].name}")
                }
                backups[i].delete()
            } else {
                break
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmOverloads
    fun listBackups(directory: TFile = this.directory): List<TFile> =
        directory.listTFiles(BackupFilter) as List<TFile>

    /**
     * Moves the save file to a backup location.
     */
    fun moveToBackup(file: TFile): Boolean {
        val position = TFile(file.parentFile, file.name)
        val modified = file.lastModified()
        val date = DateFormatExtensions.format(Timestamp(modified), "yyyyMMdd-HH" /* Just put the date and hour */)
        val backup = TFile(file.parentFile, "${file.name}_backup_$date")

        // The stamp holds only the date and hour, so a save modified in the same hour as an
        // earlier backup reuses its name, and that old backup is removed before the move.
        if (backup.exists()) {
            if (backup.delete()) {
                AppLog.logVerbose(TAG, "Deleted old backup file")
            } else {
                AppLog.logErrorNow(TAG, "Could not delete old backup file")
            }
        }

        if (position.exists()) {
            return if (position.moveTo(backup)) {
                AppLog.logVerbose(TAG, "Moved save file to backup file ${backup.name}")
                true
            } else {
                AppLog.logErrorNow(TAG, "Could not rename save file to backup")
                false
            }
        }

        // Reached when there is no save file to move.
        return false
    }

    private object BackupFilter : (String?) -> Boolean {
        override fun invoke(name: String?): Boolean {
            // A null name never counts as a backup.
            return name != null && name.isBackupName()
        }

        fun String.isBackupName(): Boolean {
            return this.contains("_backup_")
        }
    }
}
