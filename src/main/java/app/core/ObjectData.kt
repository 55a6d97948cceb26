package app.core

import com.torsazo.android.common.json.JsonBean

/**
 * The "obj" object of an ObjectResponse.
 */
class ObjectData : JsonBean
