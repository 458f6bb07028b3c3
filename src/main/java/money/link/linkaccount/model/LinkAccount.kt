/*
 * Gson-mapped data class for one linked account, where SerializedName maps JSON keys such as
 * logoUrl, accountLastFourDigits and accountStatus onto properties with other names.
 */
package money.link.linkaccount.model

import com.google.gson.annotations.SerializedName
import java.net.URL
import java.util.Date

/**
 * Only logoURL and iconURL are mutable and nullable. type falls back to UNKNOWN when a constructor
 * call leaves it out.
 */
data class LinkAccount(val accountId: Int,
                       val financialInstitutionId: Int,
                       val financialInstitutionName: String,
                       @SerializedName("logoUrl")
                       var logoURL: URL?,
                       @SerializedName("iconUrl")
                       var iconURL: URL?,
                       @SerializedName("accountLastFourDigits")
                       val lastFour: String,
                       @SerializedName("accountType")
                       val type: LinkAccountType = LinkAccountType.UNKNOWN,
                       @SerializedName("accountStatus")
                       val status: LinkAccountStatus,
                       val preferred: Boolean,
                       val creationDate: Date)
