package app.service

/** The stop cleanup reaches the service through its state. */
typealias ServiceController = ServiceStateMachine
