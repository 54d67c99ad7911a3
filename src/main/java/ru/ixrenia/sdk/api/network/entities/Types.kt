/*
 * Enums for the kinds used by the campaign entities and the persistent request queue.
 */
package ru.ixrenia.sdk.api.network.entities

enum class CampaignType { POPUP, BOTTOM_SHEET }

enum class TargetingType { TRIGGER, EVENT, SCREEN }

enum class PageType { REGULAR, LAST }

enum class ButtonType { BUTTON }

/**
 * SurveyDataTest requires the example campaigns to cover every constant here, so a new field type
 * needs an example field.
 */
enum class FieldType { HEADER, TEXT, RADIO_BUTTONS, CHECK_BOXES, NPS, EMAIL, COMMENT, SCREENSHOT, SMILES, RATING, IMAGE }

enum class ModeType { SINGLE, MULTI }

enum class TransformAction { SHOW, TRANSITION }

enum class TransformRule { EQUAL, CONTAIN, FILLED, UNFILLED }

enum class TransformType { FIELD, BUTTON, URL, DEEPLINK, PAGE }

/**
 * Tags each QueueData, telling which request a stored body belongs to.
 */
enum class RequestType { GET_CAMPAIGNS, POST_VISITS, POST_ANSWERS, POST_SCREENSHOT }
