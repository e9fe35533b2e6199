/*
 * Wraps each entity in an EntityModel and runs it through an overridable addLinks hook, which by
 * default returns the model unchanged. The collection path sends every element of the Flow through
 * toModel, wraps the resulting list in a CollectionModel, and then applies the collection-level
 * addLinks hook.
 */
package ch.gardato.hateoas.server.reactive

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import org.springframework.hateoas.CollectionModel
import org.springframework.hateoas.EntityModel
import org.springframework.web.server.ServerWebExchange

interface SimpleCoroutineRepresentationModelAssembler<T> : CoroutineRepresentationModelAssembler<T, EntityModel<T>> {
    override suspend fun toModel(entity: T, exchange: ServerWebExchange): EntityModel<T> =
        EntityModel.of(entity).let { addLinks(it, exchange) }

    suspend fun addLinks(resource: EntityModel<T>, exchange: ServerWebExchange): EntityModel<T> = resource

    override suspend fun toCollectionModel(
        entities: Flow<T>,
        exchange: ServerWebExchange
    ): CollectionModel<EntityModel<T>> {
        // toList suspends until the flow completes, so the whole collection is buffered before any
        // collection links are added. An empty flow yields an empty CollectionModel.
        val entityModels = entities.map {
            toModel(it, exchange)
        }.toList()

        return CollectionModel.of(entityModels)
                .let { addLinks(it, exchange) }
    }

    suspend fun addLinks(resources: CollectionModel<EntityModel<T>>, exchange: ServerWebExchange): CollectionModel<EntityModel<T>> = resources
}
