/*
 * One in-house ad's fields; Serializable, so it can be put into intents or bundles.
 */
package my.velredor.cinemas.model

import java.io.Serializable

class VelredorAdsItemModel : Serializable {
    var name: String = ""
    var status: Boolean = false
    var ads_url: String = ""
    var ads_image: String = ""
    var expired_timestamp: String = ""
}
