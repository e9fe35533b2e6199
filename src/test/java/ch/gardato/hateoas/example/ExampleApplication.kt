/*
 * Runs a small WebFlux app with HAL output over a fixed in-memory list of people. GET /people goes
 * through PersonAssembler, whose suspending addLinks hooks give each person a self link and the
 * collection its own self link. GET /people/{id} builds its links inline with the add DSL. Every
 * link is derived from a recorded call on a PersonController method, so the links follow the same
 * mappings that serve the requests.
 */
package ch.gardato.hateoas.example

import ch.gardato.hateoas.server.reactive.SimpleCoroutineRepresentationModelAssembler
import ch.gardato.hateoas.server.reactive.add
import ch.gardato.hateoas.server.reactive.awaitRel
import ch.gardato.hateoas.server.reactive.linkTo
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.reactor.mono
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import org.springframework.hateoas.CollectionModel
import org.springframework.hateoas.EntityModel
import org.springframework.hateoas.config.EnableHypermediaSupport
import org.springframework.hateoas.config.EnableHypermediaSupport.HypermediaType
import org.springframework.http.HttpStatus
import org.springframework.stereotype.Component
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.server.ResponseStatusException
import org.springframework.web.server.ServerWebExchange
import reactor.core.publisher.Mono

/** Example app: started with `mvn spring-boot:test-run`. */
@SpringBootApplication
@EnableHypermediaSupport(type = [HypermediaType.HAL])
class ExampleApplication

fun main(args: Array<String>) {
    runApplication<ExampleApplication>(*args)
}

data class Person(val id: Int, val name: String)

val people = listOf(Person(1, "Ada"), Person(2, "Alan"), Person(3, "Grace"))

@Component
class PersonAssembler : SimpleCoroutineRepresentationModelAssembler<Person> {
    /**
     * The link comes from a recorded call to one with this person's id and is awaited as a Link
     * with rel self.
     */
    override suspend fun addLinks(resource: EntityModel<Person>, exchange: ServerWebExchange) =
        resource.add(linkTo<PersonController> { one(resource.content!!.id, exchange) }.awaitRel("self"))

    override suspend fun addLinks(resources: CollectionModel<EntityModel<Person>>, exchange: ServerWebExchange) =
        resources.add(linkTo<PersonController> { all(exchange) }.awaitRel("self"))
}

@RestController
@RequestMapping("/people")
open class PersonController(private val assembler: PersonAssembler) {
    /**
     * mono turns the suspending assembler call into the Mono that WebFlux returns, and the
     * exchange is passed on to the link building.
     */
    @GetMapping
    open fun all(exchange: ServerWebExchange) = mono { assembler.toCollectionModel(people.asFlow(), exchange) }

    @GetMapping("/{id}")
    open fun one(@PathVariable id: Int, exchange: ServerWebExchange): Mono<EntityModel<Person>> =
        Mono.justOrEmpty<Person>(people.find { it.id == id })
            .flatMap {
                // Each linkTo records a call on PersonController and withRel attaches the result
                // under that rel, so the links come out in the written order, self and then
                // people.
                EntityModel.of(it).add(PersonController::class) {
                    linkTo { one(id, exchange) } withRel "self"
                    linkTo { all(exchange) } withRel "people"
                }
            }
            .switchIfEmpty(Mono.error(ResponseStatusException(HttpStatus.NOT_FOUND)))
}
