/*
 * Gson-mapped customer record. The JSON key customerStatus fills status, and the other keys match
 * the property names.
 */
package money.link.linkaccount.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class LinkCustomer(
    val id: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    @SerializedName("customerStatus")
    val status: LinkCustomerStatus,
    val creationDate: Date
)
