/*
 * Gson maps the snake_case JSON keys onto these dashboard totals through @SerializedName. The
 * customer count is an Int, and the outstanding, today's and monthly amounts are Doubles.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class DashboardStatistics(
    @SerializedName("total_due_customers") val totalDueCustomers: Int,
    @SerializedName("total_outstanding_due") val totalOutstandingDue: Double,
    @SerializedName("today_collection") val todayCollection: Double,
    @SerializedName("monthly_collection") val monthlyCollection: Double
)
