package com.valnonor.sdk.domain;

import com.rallabex.sdk.domain.ZbcResult;

/** Server answer, parsed with Gson: z the code (1 = ok), b the message, c the data; the mini SDK's z/b/c answer. */
public class Result extends ZbcResult {
}
