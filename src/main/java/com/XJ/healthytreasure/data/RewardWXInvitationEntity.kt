/*
 * Holds one mutable invitation code string, which starts empty until it is assigned.
 */
package com.XJ.healthytreasure.data

class RewardWXInvitationEntity {
    var invitationCode: String =""
}
