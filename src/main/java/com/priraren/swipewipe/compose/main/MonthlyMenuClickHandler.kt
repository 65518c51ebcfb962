/*
 * Routes a tap on a monthly menu entry to a detail, review or empty-recent screen, based on the
 * entry's month ID, media count and checked flag.
 */
package com.priraren.swipewipe.compose.main

import androidx.navigation.NavHostController

import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.google.gson.Gson

class MonthlyMenuClickHandler(
    private val navController: NavHostController,
) : (MonthlyMenuModel) -> Unit {
    override fun invoke(monthlyMenuModel: MonthlyMenuModel) {
        // For the recent pending entry, media count wins: with media it opens detail even if
        // checked; with none it opens review when checked, else the empty screen.
        if (monthlyMenuModel.monthID == "RECENT_PENDING_MONTH_ID") {
            if (monthlyMenuModel.mediaCount > 0) {
                // The detail route receives the whole model serialized to JSON.
                val monthlyModelJson = Gson().toJson(monthlyMenuModel)
                navController.navigate("monthlyDetail/$monthlyModelJson")
            } else if (monthlyMenuModel.isChecked) {
                val monthID = monthlyMenuModel.monthID
                val monthName = monthlyMenuModel.title
                navController.navigate("monthlyReview/$monthID/$monthName")
            } else {
                navController.navigate("emptyRecent")
            }
        } else {
            if (monthlyMenuModel.isChecked) {
                val monthID = monthlyMenuModel.monthID
                val monthName = monthlyMenuModel.title
                navController.navigate("monthlyReview/$monthID/$monthName")
            } else {
                val monthlyModelJson = Gson().toJson(monthlyMenuModel)
                navController.navigate("monthlyDetail/$monthlyModelJson")
            }
        }
    }
}
