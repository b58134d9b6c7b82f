package helpers.tracking

typealias EventTracker = helpers.EventTracker
