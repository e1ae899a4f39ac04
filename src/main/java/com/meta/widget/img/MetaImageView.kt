package com.meta.widget.img

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class MetaImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
