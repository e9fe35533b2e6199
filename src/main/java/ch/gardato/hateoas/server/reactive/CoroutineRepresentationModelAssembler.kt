package ch.gardato.hateoas.server.reactive

import kotlinx.coroutines.flow.Flow
import org.springframework.hateoas.CollectionModel
import org.springframework.hateoas.RepresentationModel
import org.springframework.web.server.ServerWebExchange

/**
 * Coroutine counterpart of a reactive representation model assembler: turns entities into models [D].
 */
interface CoroutineRepresentationModelAssembler<T, D : RepresentationModel<*>> {
    suspend fun toModel(entity: T, exchange: ServerWebExchange): D

    suspend fun toCollectionModel(entities: Flow<T>, exchange: ServerWebExchange): CollectionModel<D>
}
