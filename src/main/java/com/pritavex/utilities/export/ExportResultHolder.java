package com.pritavex.utilities.export;

import android.os.Bundle;

/**
 * How an asynchronous export ended, with what it was asked.
 */
class ExportResultHolder {
    final Bundle result;
    final ExportParameterHolder parameterHolder;

    ExportResultHolder(Bundle result, ExportParameterHolder parameterHolder) {
        this.result = result;
        this.parameterHolder = parameterHolder;
    }
}
