package ru.ixrenia.sdk.api.network.entities

import android.graphics.Bitmap

/** A survey campaign as the server sends it (GET campaigns, `data[]`). */
data class Campaign(
    val campaignId: Int,
    val projectId: Int,
    val type: CampaignType,
    val design: Design,
    val targeting: List<Targeting> = emptyList(),
    val transforms: List<Transforms>? = null,
    /** Seconds before the last page closes by itself; 0: never. */
    val autoclose: Int = 0,
    val pages: Array<Page> = emptyArray(),
)

data class Targeting(val type: TargetingType, val value: String)

data class Page(
    val id: String,
    val type: PageType,
    val fields: List<Field> = emptyList(),
    val buttons: List<Button> = emptyList(),
)

data class Button(val id: String, val type: ButtonType, val value: String?)

/** One question (or text, header, image) of a page. `value` is its text. */
data class Field(
    val id: String,
    val type: FieldType,
    val value: String? = null,
    val required: Boolean? = null,
    val warning: String? = null,
    val options: List<Option>? = null,
    val mode: ModeType? = null,
    val messages: FieldMessages? = null,
    val buttons: FieldButtons? = null,
    val ratingCount: Int? = null,
    val set: ImageSet? = null,
    val smiles: List<Smile>? = null,
)

data class Option(val id: String, val value: String, var selected: Boolean = false)

/** One smile of a SMILES field: its value is the answer, its image what is shown. */
data class Smile(val value: Int, val image: LoadImage?)

/** Labels under a scale (rating, NPS). */
data class FieldMessages(val negative: String?, val positive: String?)

/** Captions of a screenshot field's two buttons. */
data class FieldButtons(val upload: String?, val create: String?)

/** An image field's picture. */
data class ImageSet(val x3: LoadImage?)

/** An image URL and the bitmap fetched for it while the campaigns are read. */
data class LoadImage(val url: String, val bitmap: Bitmap?)

/** A size in dp as sent (`rawValue`) and in pixels of this display (`floatValue`). */
data class DimenType(val rawValue: Int, val floatValue: Float)

data class Design(
    val bgColor: ColorType,
    val mainColor: ColorType,
    val iconColor: ColorType,
    val controlIconColor: ColorType,
    val controlBgColor: ColorType,
    val controlBgColorActive: ColorType,
    val inputBgColor: ColorType,
    val inputBorderColor: ColorType,
    val btnBgColor: ColorType,
    val btnTextColor: ColorType,
    val text01Color: ColorType,
    val text02Color: ColorType,
    val text03Color: ColorType,
    val errorColorPrimary: ColorType,
    val errorColorSecondary: ColorType,
    val formBorderRadius: DimenType,
    val btnBorderRadius: DimenType,
    val lightNavigationBar: Boolean = false,
)

data class TransformFrom(val page: String, val field: String)

data class TransformTo(val action: TransformAction, val type: TransformType, val value: String)

data class TransformCondition(val rule: TransformRule, val value: List<String>)
