/*
 * A country from the server with nullable decs and iso2 strings.
 */
package com.callarel.acehl.user.response

class Country(val decs: String?, val iso2: String?)
