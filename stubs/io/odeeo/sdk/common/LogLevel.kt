// Stand-in for the Odeeo SDK's log level (own code, plain).
package io.odeeo.sdk.common

enum class LogLevel { Debug, None }
