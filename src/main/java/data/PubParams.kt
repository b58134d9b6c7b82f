package data

data class PubParams(val meta:Meta,val data: Map<String,*>)
