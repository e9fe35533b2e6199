/*
 * Exercises the default toModel and toCollectionModel of
 * SimpleCoroutineRepresentationModelAssembler through an anonymous assembler over strings. Each
 * string is wrapped in an EntityModel and given the link /items/<content>, and the collection gets
 * /items. The tests check the wrapping, the per-item links, the collection link and the empty
 * case.
 */
package ch.gardato.hateoas.server.reactive

import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.springframework.hateoas.CollectionModel
import org.springframework.hateoas.EntityModel
import org.springframework.hateoas.Link
import org.springframework.mock.http.server.reactive.MockServerHttpRequest.get
import org.springframework.mock.web.server.MockServerWebExchange
import org.springframework.web.server.ServerWebExchange

class SimpleCoroutineRepresentationModelAssemblerTest {
    /**
     * A mock exchange for GET / is enough, because the links here are fixed strings that never
     * read the request.
     */
    private val exchange = MockServerWebExchange.from(get("/"))

    private val assembler = object : SimpleCoroutineRepresentationModelAssembler<String> {
        override suspend fun addLinks(resource: EntityModel<String>, exchange: ServerWebExchange) =
            resource.add(Link.of("/items/${resource.content}"))

        override suspend fun addLinks(resources: CollectionModel<EntityModel<String>>, exchange: ServerWebExchange) =
            resources.add(Link.of("/items"))
    }

    @Test
    fun toModel() = runBlocking {
        val model = assembler.toModel("a", exchange)
        assertEquals("a", model.content)
        assertEquals(listOf(Link.of("/items/a")), model.links.toList())
    }

    @Test
    fun toCollectionModel() = runBlocking {
        val models = assembler.toCollectionModel(flowOf("a", "b"), exchange)
        assertEquals(listOf("a", "b"), models.content.map { it.content })
        // flatMap keeps the order of the flow, so "a" then "b" give /items/a then /items/b, which
        // shows that each element went through the single-item addLinks.
        assertEquals(listOf(Link.of("/items/a"), Link.of("/items/b")), models.content.flatMap { it.links })
        assertEquals(listOf(Link.of("/items")), models.links.toList())
        // An empty flow still yields a collection model, only without content.
        assertEquals(0, assembler.toCollectionModel(emptyFlow(), exchange).content.size)
    }
}
