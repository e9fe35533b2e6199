/*
 * Tests the WebFlux link DSL against a small annotated controller whose handlers return empty
 * Monos, since only their mappings matter. linkTo records a call on the controller and yields the
 * matching path. awaitRel attaches a rel by suspending, and withRel does the same as a Mono. The
 * add helpers are checked both with a raw publisher of links and with the builder block.
 */
package ch.gardato.hateoas.server.reactive

import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.reactivestreams.Publisher
import org.springframework.hateoas.EntityModel
import org.springframework.hateoas.Link
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import reactor.core.publisher.Flux
import reactor.core.publisher.Mono

@RequestMapping("/things")
open class ThingController {
    @GetMapping
    open fun all(): Mono<String> = Mono.empty()

    @GetMapping("/{id}")
    open fun one(@PathVariable id: Int): Mono<String> = Mono.empty()
}

class WebFluxLinkBuilderDslTest {
    @Test
    fun linkTo() = runBlocking {
        // Without an exchange the expected links carry only the path, so one(1) maps /things/{id}
        // to /things/1.
        assertEquals("</things/1>;rel=\"self\"", linkTo<ThingController> { one(1) }.awaitRel("self").toString())
        assertEquals("</things>;rel=\"x\"", (linkTo<ThingController> { all() } withRel "x").block().toString())
    }

    @Test
    fun addPublisher() {
        val links = listOf(Link.of("/a", "a"), Link.of("/b", "b"))
        // Wraps a fixed model in a Mono and lets add put the links that the publisher emits into
        // it.
        fun add(publisher: Publisher<Link>) = Mono.just(EntityModel.of("x")).add { publisher }

        assertEquals(links, add(Flux.fromIterable(links)).block()!!.links.toList())
        assertEquals(emptyList<Link>(), add(Flux.empty()).block()!!.links.toList())
        // An empty model Mono stays empty, so block returns null.
        assertNull(add(Mono.empty()).block())
        // A publisher that never signals its subscriber is expected to fail with
        // IllegalStateException and not to complete.
        assertThrows<IllegalStateException> { add(Publisher<Link> {}).block() }
    }

    @Test
    fun addWithDsl() {
        val model = EntityModel.of("x").add(ThingController::class) {
            linkTo { one(1) } withRel "a"
            linkTo { all() } withRel "b"
        }.block()!!
        assertEquals("</things/1>;rel=\"a\",</things>;rel=\"b\"", model.links.toString())
        // An empty block adds nothing, so the model stays equal to a fresh one.
        assertEquals(EntityModel.of("x"), EntityModel.of("x").add(ThingController::class) {}.block())
    }
}
