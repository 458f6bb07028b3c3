package com.torsano.usecases

import com.torsano.d2.StorytellerApi
import com.torsano.remote.dtos.StorytellerHomeElementDto

/** The lists that a home layout holds, in order. */
class GetHomeElementsUseCase(private val api: StorytellerApi) {
    suspend operator fun invoke(homeId: String): List<StorytellerHomeElementDto> = api.home(homeId).collections
}
